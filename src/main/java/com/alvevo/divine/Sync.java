/*
 * Listens on the NeoForge event bus and keeps per-player State, the Held cache and client data in
 * step with player lifecycle and protection events. Login, respawn, grant and revoke invalidate
 * the player's Held entry and resync through DivineNet, while a dimension change only resyncs.
 * Logout drops the player's State and Held entry, and server stop empties the shared static
 * stores. A discovery records the protection in State.found, announces it in chat and, when the
 * awakening scene is enabled, plays a sound and effects scaled by rarity.
 */
package com.alvevo.divine;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.CoreConfig;
import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.divine.DivineData;
import com.alvevo.authcore.divine.DivineEvent;
import com.alvevo.authcore.divine.DivineProtection;
import com.alvevo.authcore.divine.DivineRoll;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "reauthdivine")
public final class Sync {
    private Sync() {}

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances are handled, and any other player object makes the handler
        // return at once.
        if (!(event.getEntity() instanceof ServerPlayer joined)) return;
        Held.invalidate(joined.getUUID());
        // The per-viewer sync goes out before the broadcast here, and respawn makes the same two
        // calls in the opposite order.
        for (ServerPlayer viewer : joined.server.getPlayerList().getPlayers()) {
            DivineNet.sync(viewer, joined);
        }
        DivineNet.syncToAll(joined);
        // not secret: what was rolled is discovered on the first login after it
        if (!DivineConfig.SECRET_UNTIL_FOUND.get())
            for (DivineProtection dp : DivineData.owned(joined)) DivineRoll.discover(joined, dp);
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Moves.forget runs while the player's State entry still exists. Dropping the entry
        // afterwards means a player who logs back in gets fresh defaults from State.of.
        Moves.forget(p);
        State.drop(p.getUUID());
        Held.invalidate(p.getUUID());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Held.invalidate(p.getUUID());
        // Players who pass AuthData.isRbdHolder keep their attacker memory, adaptations and repeat
        // count across death, while everyone else has them reset.
        if (!AuthData.isRbdHolder(p)) {
            State state = State.of(p.getUUID());
            state.seenAttackers.clear();
            state.adapted.clear();
            state.repeatCount = 0;
        }
        DivineNet.syncToAll(p);
        for (ServerPlayer viewer : p.server.getPlayerList().getPlayers()) DivineNet.sync(viewer, p);
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) DivineNet.syncToAll(p);
    }

    @SubscribeEvent
    public static void onGranted(DivineEvent.Granted event) {
        Held.invalidate(event.player().getUUID());
        DivineNet.syncToAll(event.player());
        // A grant that is not an awakening stops after the resync, with no discovery and no
        // effect.
        if (!event.awakening()) return;
        net.minecraft.server.level.ServerPlayer p = event.player();
        DP dp = DP.of(event.protection().id());
        // SWORD_SAINT is discovered through Later.run with a delay of 1 instead of inside this
        // handler. Other protections only get the plain awaken effect at tier 0, and only when
        // reveal-on-spawn is turned off.
        if (dp == DP.SWORD_SAINT) {
            Later.run(1, () -> DivineRoll.discover(p, event.protection()));
        } else if (!CoreConfig.DIVINE_REVEAL_ON_SPAWN.get()) {
            DivineNet.fx(p, "awaken", 0xF4F7FF, 0f);
        }
    }

    @SubscribeEvent
    public static void onRevoked(DivineEvent.Revoked event) {
        Held.invalidate(event.player().getUUID());
        State st = State.of(event.player().getUUID());
        // Both the protection and DP.of's result may be null. In either case only the found and
        // off removals are skipped, and Passive.refresh and the resync still run.
        if (event.protection() != null) {
            DP dp = DP.of(event.protection().id());
            if (dp != null) {
                st.found.remove(dp);
                st.off.remove(dp);
            }
        }
        Passive.refresh(event.player(), st);
        DivineNet.syncToAll(event.player());
    }


    @SubscribeEvent
    public static void onDiscovered(DivineEvent.Discovered event) {
        net.minecraft.server.level.ServerPlayer p = event.player();
        DivineProtection dp = event.protection();
        DP key = DP.of(dp.id());
        // An id with no DP entry is still announced in chat and still gets the sound and awaken
        // effect, but it gets no found entry and no "obtained" effect.
        if (key != null) State.of(p.getUUID()).found.add(key);
        AutoLogs.chat(p,
            net.minecraft.network.chat.Component.translatable("divine.reauthdivine.awakened")
                .withStyle(net.minecraft.ChatFormatting.GRAY)
                .append(net.minecraft.network.chat.Component.literal(": "))
                .append(dp.name().copy().withStyle(dp.rarity().format)));
        if (!DivineConfig.AWAKENING_SCENE.get()) return;
        // The tier is the rarity's ordinal. Tier 3 and above plays the beacon sound and lower
        // tiers play the amethyst sound. Pitch rises 0.1 per tier, so tier 2 gives 0.9 + 0.2 =
        // 1.1.
        int tier = dp.rarity().ordinal();
        if (key != null) {
            DivineNet.fxTo(p, "obtained", p.getId(), p.getX(), p.getY(), p.getZ(), dp.rarity().rgb, key.ordinal());
        }
        p.level().playSound(null, p.blockPosition(),
            tier >= 3 ? SoundEvents.BEACON_POWER_SELECT : SoundEvents.AMETHYST_BLOCK_RESONATE,
            SoundSource.PLAYERS, 0.8f, 0.9f + tier * 0.1f);
        DivineNet.fx(p, "awaken", dp.rarity().rgb, tier);
    }

    @SubscribeEvent
    public static void onCooldownsReset(
            com.alvevo.authcore.api.CooldownsResetEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer p)) return;
        State s = State.of(p.getUUID());
        // Every key is sent before the map is cleared, because clearing it first would leave
        // nothing to announce.
        for (String key : s.ready.keySet()) DivineNet.fxTo(p, "cd:" + key, -1, 0, 0, 0, 0, 0f);
        s.ready.clear();
        Cooldowns.clear(p);
        Saint.forgetBlessings(p);
        OdLagna.forget(p);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // These stores are static and would otherwise keep their entries after the server stops.
        State.clear();
        Held.forgetServer();
        Marks.clear();
        Offense.clear();
    }

}
