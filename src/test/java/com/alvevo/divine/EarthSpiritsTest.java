/*
 * Checks the earth-spirit moves on a prepared floor. Move 0 is a stomp that hurts grounded mobs
 * less the farther they stand, and sends a wave ahead when sprinting. Move 1 raises a stone ring
 * that later sinks. The floor helper lays the ground and later clears it, and wall counts the
 * stone the ring raises.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

public class EarthSpiritsTest {
	/** Lays the floor under the player (air above it); with air, clears what the moves left too. */
	public static void floor(Level level, BlockState state) {
		// A 17 by 17 area: the floor goes in at y 63 and two layers of air above it. Flag 3 makes
		// the level notify neighbours and send the change to clients.
		for (BlockPos b : BlockPos.betweenClosed(new BlockPos(-8, 63, -8), new BlockPos(8, 65, 8)))
			level.setBlock(b, b.getY() == 63 ? state : Blocks.AIR.defaultBlockState(), 3);
		// The entity list is copied first, because discarding while streaming the live list would
		// change it during iteration.
		if (state.isAir()) List.copyOf(level.entities).stream().filter(e -> e instanceof EarthChunk).forEach(Entity::discard);
	}

	static long wall(Level level) {
		long n = 0;
		// A 5 by 5 by 2 box around the player's column. A ring at distance 2 fills its 16 edge
		// columns, so full height gives 32.
		for (BlockPos b : BlockPos.betweenClosed(new BlockPos(-2, 64, -2), new BlockPos(2, 65, 2)))
			if (level.getBlockState(b).is(Blocks.STONE)) n++;
		return n;
	}

	@Test
	void theStompQuakesTheGroundAndTheHeldMoveRaisesAWallThatSinksAgain() {
		ServerPlayer p = Game.fresh();
		Level level = p.level();
		Game.grant(p, DP.EARTH_SPIRITS);
		floor(level, Blocks.STONE.defaultBlockState());
		Creeper a = DeathGodTest.grounded(EntityType.CREEPER, p, 2.5, 0.5), b = DeathGodTest.grounded(EntityType.CREEPER, p, 0.5, 2.5);
		try {
			b.setOnGround(false); // in the air: the quake passes under it
			DivineNet.move(0);
			Game.tick(10);
			// This creeper stands 2 blocks away, so the 6 damage is scaled by 1 − 2/5 and it takes
			// 3.6.
			assertEquals(20 - 6 * (1 - 2 / 5f), a.getHealth(), 1e-4);
			assertEquals(20, b.getHealth());
			assertTrue(level.entities.stream().anyMatch(e -> e instanceof EarthChunk), "chunks of ground pop up");
			a.discard();
			b.discard();
			DivineNet.move(1);
			Game.tick(30);
			assertEquals(32, wall(level)); // a ring two blocks out, two high
			Game.tick(120);
			// The wall is complete 30 ticks after the held move and has fully sunk 120 ticks
			// later.
			assertEquals(0, wall(level));
		} finally {
			a.discard();
			b.discard();
			floor(level, Blocks.AIR.defaultBlockState());
		}
	}

	@Test
	void aRunningStompSendsAWaveAheadAndNothingHappensInTheAir() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.EARTH_SPIRITS);
		Creeper ahead = DeathGodTest.grounded(EntityType.CREEPER, p, 0.5, 6.5), behind = DeathGodTest.grounded(EntityType.CREEPER, p, 0.5, -3.5);
		try {
			// Yaw 0 faces positive z, so the creeper at z 6.5 is ahead and the one at −3.5 is
			// behind.
			p.setYRot(0);
			p.setOnGround(false);
			DivineNet.move(0);
			assertTrue(Game.fx("stomp_up").isEmpty());
			p.setOnGround(true);
			p.setSprinting(true);
			DivineNet.move(0); // no wait was spent in the air
			Game.tick(14);
			// The running stomp takes the creeper 6 blocks ahead down by 12, while the one behind
			// is untouched.
			assertEquals(8, ahead.getHealth(), 1e-4);
			assertEquals(20, behind.getHealth());
		} finally {
			ahead.discard();
			behind.discard();
		}
	}
}
