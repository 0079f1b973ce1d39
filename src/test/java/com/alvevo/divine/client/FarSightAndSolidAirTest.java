/*
 * Client tests for the Far Sight camera and for solid air. Far Sight runs inside a config that
 * sets the camera range to 4. It opens on "sight_open" and stays open while "sight_on" keeps
 * arriving. Within that range it flies the Marker camera forward, and with no renewal it closes
 * and gives back the player view and camera type. fallWithSolidAir sends "air_state" 1, drops the
 * server body and ticks once, so the two solid-air checks can compare where the local player ends
 * up with and without Air Dashing.
 */
package com.alvevo.divine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet.SightMsg;
import com.alvevo.divine.Game;

import java.nio.file.Path;

import net.minecraft.client.CameraType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Marker;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FarSightAndSolidAirTest {
	@Test
	void theFarSightCameraRoamsWithinRangeAndCloses(@TempDir Path dir) throws Exception {
		Game.fresh();
		var mc = Game.L.mc;
		var me = mc.player;
		// Starting in third person shows that closing restores the earlier camera type.
		mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		EffectsTest.withConfig(dir, "common", "[protections.far_sight]\ncamera_range = 4.0\n", () -> {
			try {
				EffectsTest.play("sight_open", 0, 0);
				var cam = assertInstanceOf(Marker.class, mc.getCameraEntity());
				// Opening forces first person and cancels hand rendering.
				assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
				assertTrue(Game.L.post(new RenderHandEvent()).isCanceled());
				// Forward flies along the gaze (south at yaw 0), held to the range around the eyes.
				Game.L.press(mc.options.keyUp);
				// Sending "sight_on" each tick keeps the camera open while forward is held for 15
				// ticks.
				for (int i = 0; i < 15; i++) {
					EffectsTest.play("sight_on", 0, 0);
					Game.tick(1);
				}
				// Moving forward at yaw 0 raises z past the eyes by more than 3.9. The 4.0001
				// bound allows for rounding at the range edge.
				assertTrue(cam.getZ() > me.getEyePosition().z + 3.9);
				assertTrue(cam.position().distanceTo(me.getEyePosition()) <= 4.0001);
				assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.toServer() && s.payload() instanceof SightMsg));
				// Without the server's word that the sight is still on, it closes and gives the view back.
				Game.tick(22);
				assertFalse(FarSightCamera.active());
				assertSame(me, mc.getCameraEntity());
				assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
			} finally {
				Game.L.release(mc.options.keyUp);
				// Runs even on failure, so no camera or key state leaks into later tests.
				FarSightCamera.close();
				mc.options.setCameraType(CameraType.FIRST_PERSON);
			}
		});
	}

	/** Turns solid air on for the local player, drops the server body two blocks into the air and runs one tick. */
	static double fallWithSolidAir(ServerPlayer p) {
		EffectsTest.play("air_state", 0, 1);
		// The body is put at y 62 and falling at -0.8, two blocks below where solid air holds it.
		p.setPos(0.5, 62, 0.5);
		p.setDeltaMovement(0, -0.8, 0);
		p.setOnGround(false);
		Game.tick(1);
		return Game.L.mc.player.getY();
	}

	@Test
	void solidAirHoldsTheLocalPlayerAtTheFloor() {
		ServerPlayer p = Game.fresh();
		// Without Air Dashing the message has no effect: solid air stays off and the local player
		// is at y 62.
		assertEquals(62, fallWithSolidAir(p));
		assertFalse(SolidAir.active());

		p = Game.fresh();
		Game.grant(p, DP.AIR_DASHING);
		// With Air Dashing the local player is held at y 64 with no vertical speed.
		assertEquals(64, fallWithSolidAir(p));
		assertTrue(SolidAir.active());
		assertEquals(0, Game.L.mc.player.getDeltaMovement().y);
		EffectsTest.play("air_state", 0, 0);
		assertFalse(SolidAir.active());
	}
}
