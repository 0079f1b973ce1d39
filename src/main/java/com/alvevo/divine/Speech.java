package com.alvevo.divine;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ServerChatEvent;

/**
 * Telepathy and Mindspeak: the player's next chat line is delivered privately to a chosen
 * player instead of being broadcast.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Speech {

    private Speech() {}

    // ------------------------------------------------------------ Telepathy

    /** Targets the given player; the next chat line within the window goes to them alone. */
    static void telepathy(ServerPlayer p, State st, Player target) {
        if (target == null) return;
        long now = p.level().getGameTime();
        // A missing entry means ready. The cooldown starts when a target is chosen, not when a
        // line is delivered.
        if (now < st.ready.getOrDefault("telepathy", 0L)) return;
        st.ready.put("telepathy", now + DivineConfig.ticks("telepathy.cooldown_seconds"));
        st.telepathyTarget = target.getUUID();
        // Telepathy replaces an armed Mindspeak, so the next line does not count as a use.
        st.mindspeakArmed = false;
        st.telepathyUntil = now + DivineConfig.ticks("telepathy.window_seconds");
        p.displayClientMessage(Component.translatable("divine.reauthdivine.telepathy.ready", target.getName())
                .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
        Discover.notice(p, DP.TELEPATHY);
        DivineNet.fx(p, "thought", 0xE9C8FF, 0);
        DivineNet.pose(p, "temple");
    }

    /** Mindspeak: with a target, binds to them; without one, arms the bond for the next chat line,
        limited to a configured number of uses per day. */
    static void mindspeak(ServerPlayer p, State st, Player target) {
        if (target != null) {
            st.mindspeakBond = target.getUUID();
            p.displayClientMessage(Component.translatable("divine.reauthdivine.mindspeak.bound", target.getName())
                    .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
            Discover.notice(p, DP.MINDSPEAK);
            DivineNet.fxAt(p.level(), p.getX(), p.getY() + 1, p.getZ(), "light_thread", 0xE9C8FF, target.getId());
            DivineNet.pose(p, "temple");
            return;
        }
        if (st.mindspeakBond == null) return;
        // The day index is day time divided by 24000, so 30000 is day 1; any change of index,
        // forward or back, resets the count.
        long day = p.level().getDayTime() / 24000L;
        if (day != st.mindspeakDay) {
            st.mindspeakDay = day;
            st.mindspeakUsed = 0;
        }
        // The configured limit is truncated to an int.
        if (st.mindspeakUsed >= (int) DivineConfig.v("mindspeak.uses_per_day")) {
            p.displayClientMessage(Component.translatable("divine.reauthdivine.mindspeak.spent")
                    .withStyle(net.minecraft.ChatFormatting.DARK_GRAY), true);
            return;
        }
        // a use is counted only when the line is actually delivered
        st.telepathyTarget = st.mindspeakBond;
        // An armed bond lasts 1200 ticks, one minute at 20 ticks per second.
        st.telepathyUntil = p.level().getGameTime() + 1200;
        st.mindspeakArmed = true;
        p.displayClientMessage(Component.translatable("divine.reauthdivine.mindspeak.ready")
                .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
    }

    /** Intercepts the next chat line of an armed player and delivers it privately. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChat(ServerChatEvent event) {
        ServerPlayer p = event.getPlayer();
        State st = State.of(p.getUUID());
        // With no target or an expired window, the state is cleared and the line is broadcast as
        // usual.
        if (st.telepathyTarget == null || p.level().getGameTime() > st.telepathyUntil) {
            st.telepathyTarget = null;
            st.mindspeakArmed = false;
            return;
        }
        ServerPlayer to = p.server.getPlayerList().getPlayer(st.telepathyTarget);
        // One line only: the target is cleared before delivery.
        st.telepathyTarget = null;
        boolean mind = st.mindspeakArmed;
        st.mindspeakArmed = false;
        // The line is held back even if the recipient is offline; it is then lost and no use is
        // counted.
        event.setCanceled(true);
        if (to == null) return;
        if (mind) st.mindspeakUsed++;
        // The raw text is sent, not the decorated chat message.
        Component text = Component.literal(event.getRawText());
        to.sendSystemMessage(Component.translatable("divine.reauthdivine.thought.heard", p.getName(), text)
                .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE, net.minecraft.ChatFormatting.ITALIC));
        p.sendSystemMessage(Component.translatable("divine.reauthdivine.thought.sent", to.getName(), text)
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE, net.minecraft.ChatFormatting.ITALIC));
        DivineNet.fx(to, "thought", 0xE9C8FF, 1);
        if (mind) Discover.notice(p, DP.MINDSPEAK);
        else Discover.notice(p, DP.TELEPATHY);
    }

}
