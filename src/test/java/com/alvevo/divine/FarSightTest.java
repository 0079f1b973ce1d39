package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.divine.DivineRoll;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FarSightTest {
	@Test
	void theEyeRoamsWhileTheBodyStaysUntilASecondPress() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FAR_SIGHT);
		DivineNet.move(0);
		assertEquals(1, Game.fx("sight_open").size());
		DivineNet.sight(new Vec3(0.5, 70, 2000)); // beyond the camera range: held at 500
		// Eye reports farther than 500 from the body are pulled in to exactly 500.
		assertEquals(500, FarSightServer.eye(p).distanceTo(p.getEyePosition()), 0.01);
		p.setPos(10.5, 64, 0.5); // the body walks off
		Game.tick(1);
		// The body is held at its start despite setPos, and its movement speed is 0.
		assertEquals(new Vec3(0.5, 64, 0.5), p.position());
		assertEquals(0, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
		// The client's chunk cache centre is moved so that it loads around the eye.
		assertTrue(p.connection.sent.stream().anyMatch(m -> m instanceof ClientboundSetChunkCacheCenterPacket));
		// Breaking blocks is cancelled while the sight is open.
		assertTrue(Game.L.post(new BlockEvent.BreakEvent(p.level(), BlockPos.ZERO, Blocks.STONE.defaultBlockState(), p)).isCanceled());
		DivineNet.move(0);
		assertEquals(1, Game.fx("sight_close").size());
		assertFalse(State.of(p.getUUID()).farSight);
		// Closing restores a movement speed above 0.
		assertTrue(p.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0);
	}

	/** Reports the eye here for some ticks, over the client camera's own reports. */
	static void look(Vec3 eye, int ticks) {
		for (int i = 0; i < ticks; i++) {
			// One report per tick, so each tick's report wins over the client camera's own report.
			DivineNet.sight(eye);
			Game.tick(1);
		}
	}

	static long chunks(ServerPlayer p) {
		return p.connection.sent.stream().filter(m -> m instanceof ClientboundLevelChunkWithLightPacket).count();
	}

	@Test
	void theClientsViewFollowsTheEyeAndGetsItsChunksAgain() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FAR_SIGHT);
		DivineNet.move(0);
		try {
			look(new Vec3(0.5, 70, 400.5), 10); // far off: the 9 by 9 chunks around the eye are sent
			// The 9 by 9 chunks around the eye give 81 chunk packets.
			assertEquals(81, chunks(p));
			look(new Vec3(400.5, 70, 0.5), 10); // far elsewhere: the client lets the first spot go
			// The log is cleared so that only the resent chunks are counted.
			p.connection.sent.clear();
			look(new Vec3(0.5, 70, 400.5), 10); // back: sent again
			assertEquals(81, chunks(p));
			look(new Vec3(0.5, 70, 40.5), 1); // near the body again: the client's view comes back with the eye
			// z 40.5 lies in chunk 2 and x 0.5 in chunk 0.
			assertEquals(new ClientboundSetChunkCacheCenterPacket(0, 2), p.connection.sent.stream()
					.filter(m -> m instanceof ClientboundSetChunkCacheCenterPacket).reduce((a, b) -> b).orElseThrow());
			Vec3 eye = FarSightServer.eye(p);
			DivineNet.sight(new Vec3(Double.NaN, 70, 0.5)); // a broken report moves nothing
			assertEquals(eye, FarSightServer.eye(p));
		} finally {
			DivineNet.move(0);
		}
	}

	@Test
	void theSightEndsOnReleaseOnAHitAndOnTimeout(@TempDir Path dir, @TempDir Path none) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FAR_SIGHT);
		p.setOnGround(false);
		p.fallDistance = 5;
		DivineNet.move(0); // falling: no sight
		assertTrue(Game.fx("sight_open").isEmpty());
		p.setOnGround(true);
		DivineNet.move(1); // held ...
		DivineNet.move(2); // ... and let go
		assertEquals(1, Game.fx("sight_close").size());
		DivineNet.move(0);
		// A hit ends the sight on the next tick.
		p.hurt(p.damageSources().generic(), 1);
		Game.tick(1);
		assertEquals(2, Game.fx("sight_close").size());
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[protections.far_sight]\nmax_seconds = 1\n");
		try {
			Game.L.container.loadConfigs(dir);
			Game.tick(20); // the hurt has worn off
			DivineNet.move(0);
			Game.tick(20);
			// max_seconds 1 is 20 ticks: still open after 20, closed by 22.
			assertTrue(State.of(p.getUUID()).farSight);
			Game.tick(2);
			assertFalse(State.of(p.getUUID()).farSight);
		} finally {
			// "none" is an empty directory, so the defaults return.
			Game.L.container.loadConfigs(none);
		}
		DivineNet.move(0);
		DivineRoll.revoke(p, DP.FAR_SIGHT.id); // lost mid-sight, with nothing else held
		Game.tick(1);
		// Losing the protection closes the sight and gives the speed back.
		assertFalse(State.of(p.getUUID()).farSight);
		assertTrue(p.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0);
	}
}
