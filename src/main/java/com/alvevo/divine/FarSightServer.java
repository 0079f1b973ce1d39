package com.alvevo.divine;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Server side of Far Sight. The caster's eye holds a chunk ticket, and
 * when it is far from the body the chunks around it are sent to the
 * caster a few per tick. When the sight ends the client's view is moved
 * back over the body and the body's chunks are sent again. While the
 * sight is open the caster cannot break or use blocks.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class FarSightServer {
    /**
     * The comparator orders tickets by packed chunk key, so each position's ticket is told apart.
     */
    private static final TicketType<ChunkPos> TICKET = TicketType.create(
            "reauthdivine_far_sight", Comparator.comparingLong(ChunkPos::toLong));

    /**
     * Serves as the sent ring radius, the ticket distance (RADIUS + 1) and the "far" threshold.
     * The eye counts as far when it is more than 4 chunks from the body in either axis.
     */
    private static final int RADIUS = 4;
    /**
     * At most 12 chunk packets per tick. The full 9 by 9 square of 81 chunks takes at least 7
     * ticks.
     */
    private static final int PER_TICK = 12;

    /**
     * moved stays true from the first recentre until close. sent holds packed ChunkPos keys.
     */
    private static final class Sight {
        Vec3 eye;
        ChunkPos ticket;
        ServerLevel level;
        boolean moved;
        final Set<Long> sent = new HashSet<>();
        final ArrayDeque<ChunkPos> resend = new ArrayDeque<>();
    }

    /**
     * Keyed by player UUID. Entries leave only through close or logout.
     */
    private static final Map<UUID, Sight> SIGHTS = new HashMap<>();

    private FarSightServer() {}

    static void eyeAt(ServerPlayer p, Vec3 eye) {
        State s = State.of(p.getUUID());
        if (!s.farSight) return;
        // A report that is no place at all moves nothing.
        if (!Double.isFinite(eye.x) || !Double.isFinite(eye.y) || !Double.isFinite(eye.z)) return;
        // Clamp the eye to the configured camera range around the body.
        Vec3 body = p.getEyePosition();
        double range = DivineConfig.v("far_sight.camera_range");
        if (eye.distanceTo(body) > range) {
            // Keeps the direction and cuts the length. With a range of 32, an eye reported 50
            // blocks away lands 32 blocks out.
            eye = body.add(eye.subtract(body).normalize().scale(range));
        }
        // The first report creates the Sight; tick does nothing before it.
        SIGHTS.computeIfAbsent(p.getUUID(), id -> new Sight()).eye = eye;
    }

    static Vec3 eye(ServerPlayer p) {
        Sight s = SIGHTS.get(p.getUUID());
        return s != null && s.eye != null ? s.eye : p.getEyePosition();
    }

    static void tick(ServerPlayer p) {
        Sight s = SIGHTS.get(p.getUUID());
        if (s == null || s.eye == null
                || !(p.level() instanceof ServerLevel level)) return;

        ChunkPos at = new ChunkPos(BlockPos.containing(s.eye));
        ChunkPos body = p.chunkPosition();
        boolean far = Math.max(Math.abs(at.x - body.x), Math.abs(at.z - body.z)) > RADIUS;

        // The eye entered another chunk: move the ticket there.
        if (!at.equals(s.ticket)) {
            // Release first, so each player holds at most one ticket, removed from the level it
            // was added in.
            release(s);
            // The level, distance and value here must match removeRegionTicket in release, or the
            // ticket is never dropped.
            level.getChunkSource().addRegionTicket(TICKET, at, RADIUS + 1, at);
            s.ticket = at;
            s.level = level;
            if (far || s.moved) {
                // Center the client's chunk cache on the eye; once moved off the body it follows the
                // eye back too. The client drops what lies beyond its view, so that is sent again.
                p.connection.send(new ClientboundSetChunkCacheCenterPacket(at.x, at.z));
                s.moved = true;
                int view = p.server.getPlayerList().getViewDistance();
                // Forgets chunks beyond view distance of the new centre, since the client dropped
                // them. They are sent again once back in range.
                s.sent.removeIf(k -> Math.max(Math.abs(ChunkPos.getX(k) - at.x), Math.abs(ChunkPos.getZ(k) - at.z)) > view);
            }
        }

        // A near eye that never moved is covered by normal chunk tracking.
        if (!far && !s.moved) return;
        // Send the rings around the eye outward, nearest first, a few per
        // tick, skipping chunks already sent or not loaded.
        int sent = 0;
        for (int ring = 0; ring <= RADIUS && sent < PER_TICK; ring++) {
            for (int dx = -ring; dx <= ring && sent < PER_TICK; dx++) {
                for (int dz = -ring; dz <= ring && sent < PER_TICK; dz++) {
                    // Keeps only the ring's border. Ring 2, for example, is 16 of its 25 cells.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    long key = ChunkPos.asLong(at.x + dx, at.z + dz);
                    if (s.sent.contains(key)) continue;
                    LevelChunk chunk = level.getChunkSource().getChunkNow(at.x + dx, at.z + dz);
                    // Not-loaded chunks are not marked sent, so they are tried again next tick.
                    if (chunk == null) continue;
                    p.connection.send(new ClientboundLevelChunkWithLightPacket(
                            chunk, level.getLightEngine(), null, null));
                    s.sent.add(key);
                    sent++;
                }
            }
        }
    }

    /** Ends the sight: drops the ticket and restores the body's view. */
    static void close(ServerPlayer p) {
        // Removed first so tick finds nothing from here on.
        Sight s = SIGHTS.remove(p.getUUID());
        if (s == null) return;
        release(s);
        if (s.moved && p.level() instanceof ServerLevel) {
            // Re-center the client's chunk cache on the body, then queue the
            // body's view distance, ring by ring, to be sent again.
            ChunkPos body = p.chunkPosition();
            p.connection.send(new ClientboundSetChunkCacheCenterPacket(body.x, body.z));
            int view = p.server.getPlayerList().getViewDistance();
            Sight back = new Sight();
            // Queues (2·view+1)² chunks nearest first. A view of 10 gives 441 chunks, sent over 13
            // ticks at 36 per tick.
            for (int ring = 0; ring <= view; ring++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    for (int dz = -ring; dz <= ring; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                        back.resend.add(new ChunkPos(body.x + dx, body.z + dz));
                    }
                }
            }
            // Replaces any resend still pending for this player.
            RESEND.put(p.getUUID(), back);
        }
    }

    private static void release(Sight s) {
        if (s.ticket != null && s.level != null) {
            s.level.getChunkSource().removeRegionTicket(TICKET, s.ticket, RADIUS + 1, s.ticket);
        }
        s.ticket = null;
    }

    private static final Map<UUID, Sight> RESEND = new HashMap<>();

    static void tickResend(ServerPlayer p) {
        Sight back = RESEND.get(p.getUUID());
        if (back == null || !(p.level() instanceof ServerLevel level)) return;
        // A chunk not loaded when polled is dropped and not retried.
        for (int i = 0; i < 36 && !back.resend.isEmpty(); i++) {
            ChunkPos c = back.resend.poll();
            LevelChunk chunk = level.getChunkSource().getChunkNow(c.x, c.z);
            if (chunk != null) {
                p.connection.send(new ClientboundLevelChunkWithLightPacket(
                        chunk, level.getLightEngine(), null, null));
            }
        }
        if (back.resend.isEmpty()) RESEND.remove(p.getUUID());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Sight s = SIGHTS.remove(p.getUUID());
        if (s != null) release(s);
        RESEND.remove(p.getUUID());
        // Clears the flag so a player who logs back in does not start with the sight marked open.
        State.of(p.getUUID()).farSight = false;
    }

    // The caster cannot break or use blocks while the sight is open.
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer p
                && State.of(p.getUUID()).farSight) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer p
                && State.of(p.getUUID()).farSight) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer p
                && State.of(p.getUUID()).farSight) event.setCanceled(true);
    }

    // A dimension change ends the sight.
    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p
                && State.of(p.getUUID()).farSight) {
            Moves.stopSight(p, State.of(p.getUUID()));
        }
    }
}
