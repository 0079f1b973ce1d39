package com.alvevo.divine;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Reminiscence: an act leaves its mark on the place. Block interactions are
 * remembered per position — who touched it, what they did, and when — and
 * can be read back as display lines.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Memories {
    /** Cap on remembered positions — least recently used places fade first. */
    private static final int MAX_PLACES = 8192;
    /** How many past touches a place remembers (newest first). */
    private static final int PER_PLACE = 10;

    private record Touch(String who, String what, long when) {}

    private Memories() {}

    // access-ordered so the LRU fade can drop the eldest place
    private static final Map<String, Deque<Touch>> PLACES =
            new LinkedHashMap<String, Deque<Touch>>(256, 0.75f, true) {
                @Override protected boolean removeEldestEntry(Map.Entry<String, Deque<Touch>> eldest) {
                    // Once past 8192 places the least recently touched one is dropped.
                    return size() > MAX_PLACES;
                }
            };

    private static String key(net.minecraft.world.level.Level level, BlockPos pos) {
        // Dimension id, "@" and the packed position, so equal coordinates in different dimensions
        // stay apart.
        return level.dimension().location() + "@" + pos.asLong();
    }

    private static void touch(net.minecraft.world.level.Level level, BlockPos pos,
                              Player who, String what) {
        // Server only; touches with no player are ignored.
        if (level.isClientSide || who == null) return;
        Deque<Touch> rec = PLACES.computeIfAbsent(key(level, pos), k -> new ArrayDeque<>());
        // The name is stored as it was at the time of the touch.
        rec.addFirst(new Touch(who.getGameProfile().getName(), what, level.getGameTime()));
        while (rec.size() > PER_PLACE) rec.removeLast();
    }

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand.
        if (event.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) return; // one click, once
        touch(event.getLevel(), event.getPos(), event.getEntity(), "used");
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof net.minecraft.world.level.Level level)) return;
        touch(level, event.getPos(), event.getPlayer(), "broke");
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof net.minecraft.world.level.Level level)) return;
        if (event.getEntity() instanceof Player who) touch(level, event.getPos(), who, "placed");
    }

    /**
     * The echoes at a position, newest first, as display lines. Walks the
     * deque in place (newest first) — no copy, and bails the moment enough
     * lines are collected.
     */
    static java.util.List<Component> read(net.minecraft.world.level.Level level, BlockPos pos, int limit) {
        java.util.List<Component> out = new java.util.ArrayList<>();
        Deque<Touch> rec = PLACES.get(key(level, pos));
        if (rec == null) return out;
        long now = level.getGameTime();
        for (Touch t : rec) {
            if (out.size() >= limit) break;
            // Whole minutes, never negative: 2500 ticks ago reads as 2.
            long minutes = Math.max(0, (now - t.when()) / 1200L);    // 1200 ticks = 1 min
            // One translation key per act (used, broke, placed), given the name and the minutes.
            out.add(Component.translatable("divine.reauthdivine.reminiscence." + t.what(),
                    t.who(), minutes).withStyle(net.minecraft.ChatFormatting.GRAY));
        }
        return out;
    }

    // Memories are not persisted; they are dropped when the server stops.
    @SubscribeEvent
    public static void onStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) { PLACES.clear(); }
}
