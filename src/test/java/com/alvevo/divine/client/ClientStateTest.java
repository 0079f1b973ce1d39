/*
 * Client tests for three behaviours: Makeup hiding a wearer's name tag by distance, Fog pushing
 * the fog planes out, and logout clearing the session's client state. tag() and fog() post a
 * NeoForge event through the test client and return it, so the tests read the handlers' answer
 * from the event.
 */
package com.alvevo.divine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.Shaders;
import com.alvevo.divine.DP;
import com.alvevo.divine.Game;
import com.alvevo.divine.Held;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer.FogMode;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.util.TriState;

import org.junit.jupiter.api.Test;

class ClientStateTest {
	static TriState tag(Entity e) {
		return Game.L.post(new RenderNameTagEvent(e)).canRender();
	}

	@Test
	void makeupHidesAWearersTagBeyondItsDistance() {
		ServerPlayer p = Game.fresh();
		ServerPlayer o = Game.other();
		try {
			Game.grant(o, DP.MAKEUP);
			Game.grant(p, DP.MAKEUP);
			o.setPos(20.5, 64, 0.5);
			Game.tick(1);
			Entity seen = Game.L.onClient(o);
			// At about 20 blocks the wearer's tag is forced off. The local player, who also holds
			// Makeup, keeps DEFAULT, and at 3 blocks the wearer's tag returns to DEFAULT.
			assertEquals(TriState.FALSE, tag(seen));
			assertEquals(TriState.DEFAULT, tag(Game.L.mc.player));
			o.setPos(3.5, 64, 0.5);
			Game.tick(1);
			assertEquals(TriState.DEFAULT, tag(seen));
		} finally {
			Game.L.logout(o);
		}
	}

	static ViewportEvent.RenderFog fog(FogType in) {
		Camera cam = new Camera();
		cam.setup(Game.L.mc.player);
		// Setting the camera's fluid directly lets a test place the view in water or in open air.
		cam.fluid = in;
		// The baseline fog runs from 10 to 100, which the check without Fog reads back unchanged.
		return Game.L.post(new ViewportEvent.RenderFog(cam, 0, FogMode.FOG_TERRAIN, 10, 100));
	}

	@Test
	void fogIsPushedBeyondSightForItsHolderOnly() {
		ServerPlayer p = Game.fresh();
		assertEquals(100, fog(FogType.NONE).getFarPlaneDistance());
		Game.grant(p, DP.FOG);
		var f = fog(FogType.NONE);
		// With Fog the event is cancelled and moved to 400 near and 600 far. In water the far
		// plane stays 100.
		assertTrue(f.isCanceled());
		assertEquals(400, f.getNearPlaneDistance());
		assertEquals(600, f.getFarPlaneDistance());
		assertEquals(100, fog(FogType.WATER).getFarPlaneDistance());
	}

	@Test
	void loggingOutForgetsTheSession() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FOG);
		var me = Game.L.mc.player;
		assertTrue(Held.has(me, DP.FOG));
		// Flash bands are counted only with shaders marked in use. The finally block puts the flag
		// back for other tests.
		Shaders.inUse = true;
		try {
			EffectsTest.play("awaken", 0xFFFFFF, 1); // a flash and delayed rings
			Game.tick(1);
			assertEquals(2, EffectsTest.flashBands());
			// Logout must empty the owned set and the flash bands. Ten ticks after a fresh login
			// no particles appear, so the delayed rings were dropped too.
			Game.L.logout(p);
			assertTrue(Held.owned(me).isEmpty());
			assertEquals(0, EffectsTest.flashBands());
			Game.fresh();
			EffectsTest.particles().clear();
			Game.tick(10);
			assertEquals(0, EffectsTest.particles().size());
		} finally {
			Shaders.inUse = false;
		}
	}
}
