/*
 * Raises a temporary ring of earth around a player and takes the blocks down again when their time
 * runs out. raise() schedules each cell of a two-high ring through Later, and each cell is checked
 * again before EarthChunk.rise animates it. arrived() sets a real block in an empty cell and
 * records it in STANDING with an absolute expiry time. Each server tick removes expired pieces,
 * and server stopping removes every piece still standing.
 */
package com.alvevo.divine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "reauthdivine")
public final class Walls {
    private Walls() {}

    /**
     * until is an absolute game time measured on the piece's own level.
     */
    private record Piece(ServerLevel level, BlockPos pos, BlockState state, long until) {}

    /**
     * Holds each placed wall block until it expires, and pieces from every level share this one
     * list.
     */
    private static final java.util.List<Piece> STANDING = new java.util.ArrayList<>();

    static void raise(ServerLevel level, ServerPlayer p, int ticks) {
        BlockPos feet = p.blockPosition();
        BlockState earth = level.getBlockState(feet.below());
        // The block under the player's feet is copied unless it is air, has a block entity or is
        // not solid-rendering, in which case dirt is used.
        if (earth.isAir() || earth.hasBlockEntity() || !earth.isSolidRender(level, feet.below())) {
            earth = Blocks.DIRT.defaultBlockState();
        }
        List<BlockPos> ring = new ArrayList<>();
        // Chebyshev distance 2 keeps only the outer edge of a 5x5 square, which is 16 cells with
        // the inner 3x3 left open.
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++)
                if (Math.max(Math.abs(x), Math.abs(z)) == 2) ring.add(feet.offset(x, 0, z));
        // Adding 90 degrees turns yaw into the atan2 angle of the facing direction. For example,
        // yaw 0 faces +Z, which atan2(z, x) gives as 90 degrees.
        double facing = Math.toRadians(p.getYRot() + 90);
        // rise in order of angle, starting from where the player faces
        ring.sort(java.util.Comparator.comparingDouble(q -> {
            double turn = Math.atan2(q.getZ() - feet.getZ(), q.getX() - feet.getX()) - facing;
            // The double modulo keeps the key in [0, 2π) even when turn is negative, so -0.5
            // becomes 2π - 0.5.
            return ((turn % (Math.PI * 2)) + Math.PI * 2) % (Math.PI * 2);
        }));
        int stood = 0;
        BlockState block = earth;
        for (int i = 0; i < ring.size(); i++) {
            BlockPos base = ring.get(i);
            for (int h = 0; h < 2; h++) {
                BlockPos at = base.above(h);
                // Occupied cells are skipped, and a bottom cell with air beneath it is skipped.
                // The upper cell is still tried even when the bottom cell was skipped.
                if (!level.getBlockState(at).isAir()) continue;
                if (h == 0 && level.getBlockState(at.below()).isAir()) continue;
                // The delay rises by one for every two cells around the ring, and the upper row
                // starts 4 later: cell 5 at height 1 starts at 2 + 4 = 6. ends shrinks by the same
                // delay, so with ticks 100 that piece gets 94.
                int offs = i / 2 + h * 4;
                int ends = ticks - offs;
                int climb = 7 + h * 2;
                boolean bottom = h == 0;
                Later.run(offs, () -> {
                    // Checked again when the task runs, since the cell may have been filled during
                    // the delay.
                    if (level.getBlockState(at).isAir()) {
                        EarthChunk.rise(level, at, block, base.getY() - 1.0, climb, ends);
                        if (bottom) DivineNet.fxAt(level, at.getX() + 0.5, at.getY(),
                            at.getZ() + 0.5, "earth_rise", 0xB98A55, 0);
                    }
                });
                // Counts scheduled cells, not cells that actually rise, and drives only the sounds
                // and the wall effect below.
                stood++;
            }
        }
        if (stood > 0) {
            level.playSound(null, feet, net.minecraft.sounds.SoundEvents.ROOTED_DIRT_BREAK,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 0.6f);
            level.playSound(null, feet, net.minecraft.sounds.SoundEvents.GRAVEL_BREAK,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 0.5f);
            DivineNet.fxAt(level, p.getX(), p.getY(), p.getZ(), "earth_wall", 0xB98A55, 2);
        }
    }

    static void arrived(ServerLevel level, BlockPos cell, BlockState state, int ticks) {
        // Only an air cell is filled, so no existing block is overwritten. A piece lasts at least
        // 20 game ticks whatever ticks is.
        if (!level.getBlockState(cell).isAir()) return;
        level.setBlock(cell, state, 3);
        // immutable() keeps a mutable position passed in from changing the stored one later.
        STANDING.add(new Piece(level, cell.immutable(), state, level.getGameTime() + Math.max(20, ticks)));
        level.playSound(null, cell, state.getSoundType().getPlaceSound(),
            SoundSource.BLOCKS, 0.6f, 0.7f);
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (STANDING.isEmpty()) return;
        java.util.Iterator<Piece> it = STANDING.iterator();
        while (it.hasNext()) {
            Piece p = it.next();
            // Expiry is checked against each piece's own level clock.
            if (p.level().getGameTime() < p.until()) continue;
            take(p);
            it.remove();
        }
    }

    private static void take(Piece p) {
        // If the cell now holds any other state, nothing is removed and no effect plays. The
        // caller still drops the piece from the list.
        if (p.level().getBlockState(p.pos()) != p.state()) return;
        p.level().setBlock(p.pos(), Blocks.AIR.defaultBlockState(), 3);
        EarthChunk.sink(p.level(), p.pos(), p.state());
        DivineNet.fxAt(p.level(), p.pos().getX() + 0.5, p.pos().getY() + 0.5,
            p.pos().getZ() + 0.5, "earth_crumble", 0xB98A55, 0);
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        // Removes every remaining piece regardless of its expiry, then empties the list.
        for (Piece p : STANDING) take(p);
        STANDING.clear();
    }
}
