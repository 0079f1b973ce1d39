/*
 * Exercises the wind and air protections on the server side by sending DivineNet move and saint
 * messages. The tests then check movement speed, knockback, the solid-air state reported through
 * "air_state" effects, and fall damage. air() reads only the newest "air_state" effect, so each
 * check sees the latest state. The second test writes a config that caps solid air at one second,
 * and reloads an empty directory afterwards so the cap does not reach later tests.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.divine.client.SolidAir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WindAndAirTest {
	/**
	 * Gives -1 when no "air_state" effect has been sent yet. Otherwise it gives the magnitude of
	 * the last one, which the tests read as 1 for on and 0 for off.
	 */
	static float air() {
		List<DivineNet.FxMsg> sent = Game.fx("air_state");
		return sent.isEmpty() ? -1 : sent.get(sent.size() - 1).magnitude();
	}

	@Test
	void windLiftsTheAirHoldsAndFeltUnnamedForgivesTheFall() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FELT_UNNAMED, DP.AIR_DASHING, DP.WIND_EVASION);
		Game.tick(10); // the held speed is refreshed
		double speed = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
		DivineNet.saint(6, 2); // Wind Evasion
		DivineNet.move(0);
		// Wind Evasion must lift movement speed by more than 40% over the baseline read just
		// before it.
		assertTrue(p.getAttributeValue(Attributes.MOVEMENT_SPEED) > speed * 1.4);
		p.knockback(1, 1, 0); // the lifted wind takes no knockback
		assertEquals(Vec3.ZERO, p.getDeltaMovement());
		// After 162 more ticks the speed must be back at the baseline within 1e-9, so the boost is
		// timed and not kept.
		Game.tick(162);
		assertEquals(speed, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);

		DivineNet.saint(6, 1); // Air Dashing: the solid air, on and off
		DivineNet.move(0);
		assertEquals(1, air());
		assertTrue(SolidAir.active());
		// A second move 0 with Air Dashing selected switches the solid air back off.
		DivineNet.move(0);
		assertEquals(0, air());
		assertFalse(SolidAir.active());

		DivineNet.move(10); // the client blinked
		DivineNet.move(11); // and jumped in mid-air
		assertEquals(1, Game.fx("blink").size());
		assertEquals(1, Game.fx("double_jump").size());
		// With Felt Unnamed, a 20-block fall returns false from causeFallDamage and health stays
		// at 20.
		assertFalse(p.causeFallDamage(20, 1, p.damageSources().fall()));
		assertEquals(20, p.getHealth());
	}

	@Test
	void cloudsHoldOnlyInTheAirAndTheSolidAirLapses(@TempDir Path dir, @TempDir Path none) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.AIR_DASHING, DP.CLOUDS);
		DivineNet.saint(6, 1); // Clouds
		DivineNet.move(0); // on the ground: nothing
		assertTrue(Game.fx("cloud_step").isEmpty());
		// In mid-air and falling, move 0 for Clouds zeroes the vertical speed, where the same move
		// on the ground produced no cloud_step.
		p.setOnGround(false);
		p.setDeltaMovement(0, -1, 0);
		DivineNet.move(0);
		assertEquals(0, p.getDeltaMovement().y);
		p.setDeltaMovement(0, -1, 0);
		Game.tick(1); // the cloud holds for its time
		assertEquals(0, p.getDeltaMovement().y);
		// With max_seconds = 1, the solid air is still on after 19 ticks and off at tick 20,
		// matching one second of 20 ticks.
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[protections.air_dashing]\nmax_seconds = 1\n");
		try {
			Game.L.container.loadConfigs(dir);
			DivineNet.saint(6, 0);
			DivineNet.move(0);
			Game.tick(19);
			assertEquals(1, air());
			Game.tick(1);
			assertEquals(0, air());
			assertFalse(SolidAir.active());
		} finally {
			// The second temp directory has nothing written to it, so this reload drops the
			// one-second cap for later tests.
			Game.L.container.loadConfigs(none);
		}
	}
}
