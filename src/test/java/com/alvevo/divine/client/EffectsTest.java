package com.alvevo.divine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.Shaders;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineMod;
import com.alvevo.divine.DivineOptions;
import com.alvevo.divine.DivineParticles;
import com.alvevo.divine.Game;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EffectsTest {
	/** Every kind Fx.play's switch knows, plus the two prefixed families. */
	static final String KINDS = "awaken phoenix indomitable dash dodge evade parry stomp usurp sword_lines wound flashline echo eat"
			+ " bubbles cleanse grow alert reveal sight draft draft_node prey death_thread soul_link soul_cut soul_wave soul_away"
			+ " draft_go mindchange judge fire_part ripple_burst drain_back light_thread light_unbond cloud_land bend blink"
			+ " double_jump wind_lift cave_in earth_wall earth_rise stomp_up earth_crumble nosebleed saint_stroke death_pulse"
			+ " unvanish cloud_step coerce coerce_menu memory ball thought paint taught voice sight_open phoenix_spark blessing"
			+ " mana_burst mana_drain mana_drain_area solid_air air_state dim_slash dim_slash_end snip serve adapt glint mount"
			+ " taste sparkle_salt salt_reason knock layer breeze earth_guard gust_stop tally stitch tea refuse lock weaponhit"
			+ " sight_on sight_close bolt_wrap slip purge gust converge appraise laces soot reid_draw obtained reid_m1"
			+ " burst_charge burst_cancel burst_reach reid_hilt reid_tug reid_unleash reid_stage reid_cut reid_cancel"
			+ " reid_sheathe reid_worn reid_restore fist_chop fist_stop pose:parry cd:mana_burst";

	static List<Particle> particles() {
		// The engine's live list: clear() and size() act on it directly.
		return Game.L.mc.particleEngine.particles;
	}

	static int play(String kind, int color, float magnitude) {
		// Cleared first, so the return counts only particles this one play made.
		particles().clear();
		var me = Game.L.mc.player;
		Fx.play(kind, me.getId(), me.getX(), me.getY(), me.getZ(), color, magnitude);
		return particles().size();
	}

	/** Loads a config ("client" or "common") of these lines, runs the check, then reloads the defaults. */
	static void withConfig(Path dir, String side, String toml, Runnable check) throws Exception {
		// The nanoTime suffix gives each call a new directory, so no earlier config file lingers.
		Path d = Files.createDirectories(dir.resolve("c" + System.nanoTime()));
		Files.writeString(d.resolve("reauthdivine-" + side + ".toml"), toml);
		Game.L.container.loadConfigs(d);
		try {
			check.run();
		} finally {
			// An empty directory loads the defaults back, in finally so a failing check still
			// restores them.
			Game.L.container.loadConfigs(Files.createDirectories(dir.resolve("empty" + System.nanoTime())));
		}
	}

	@Test
	void everyKindPlaysWithoutErrorAndLeavesItsMark() throws Exception {
		Game.fresh();
		// Fx.play logs a failing kind at debug level: let the mod's logger speak, and listen.
		var level = Class.forName("org.slf4j.simple.SimpleLogger").getDeclaredField("currentLogLevel");
		// The logger's level is a private field of slf4j-simple's SimpleLogger, reached by
		// reflection.
		level.setAccessible(true);
		int was = level.getInt(DivineMod.LOGGER);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Ten is slf4j's debug level, low enough for the debug messages about failing kinds to
		// print.
		level.setInt(DivineMod.LOGGER, 10);
		// SimpleLogger prints to System.err, so swapping it captures the log into the buffer.
		System.setErr(new PrintStream(log, true));
		try {
			// "obtained" is played with magnitude -1, every other kind with 1.
			for (String kind : KINDS.split(" ")) play(kind, 0xFFFFFF, kind.equals("obtained") ? -1 : 1f);
			Game.tick(2);
		} finally {
			// Output and level are restored before anything else; the screen and the far sight
			// camera some kinds open are then closed.
			System.setErr(err);
			level.setInt(DivineMod.LOGGER, was);
			Game.L.mc.setScreen(null);
			FarSightCamera.close();
		}
		// The whole log is the failure message, so it shows which kind failed.
		assertFalse(log.toString().contains("failed") || log.toString().contains("no player animation"), log.toString());

		assertTrue(play("indomitable", 0, 0) > 10);
		play("sight_open", 0, 0);
		assertTrue(FarSightCamera.active());
		play("sight_close", 0, 0);
		assertFalse(FarSightCamera.active());
		Game.tick(101); // the salt cutscene and the delayed jobs run out
	}

	@Test
	void cinematicTakesOverOnlyWithWorldEffects() {
		Game.fresh();
		try {
			// The mana burst is drawn once, whether cinematics are on or off.
			int burst = play("mana_burst", 0, 8);
			// Cinematics off must draw the same number of particles as with them on.
			CoreFx.cinematic = false;
			assertEquals(play("mana_burst", 0, 8), burst);
			CoreFx.cinematic = true;
			assertTrue(play("blink", 0xFFFFFF, 0) > 0);
			CoreFx.worldEffects = true;
			// With both cinematic and world effects on, the blink draws no particles of its own.
			assertEquals(0, play("blink", 0xFFFFFF, 0));
			CoreFx.cinematic = false;
			assertTrue(play("blink", 0xFFFFFF, 0) > 0);
		} finally {
			// Put back to false and true, the state every other test expects.
			CoreFx.worldEffects = false;
			CoreFx.cinematic = true;
		}
	}

	@Test
	void particlesCarryTintAndScale() {
		Game.fresh();
		var me = Game.L.mc.player;
		List<int[]> colors = new ArrayList<>();
		VertexConsumer sink = new VertexConsumer() {
			public VertexConsumer addVertex(float x, float y, float z) { return this; }
			public VertexConsumer setColor(int r, int g, int b, int a) { colors.add(new int[]{r, g, b}); return this; }
			public VertexConsumer setUv(float u, float v) { return this; }
			public VertexConsumer setLight(int light) { return this; }
		};
		Camera cam = new Camera();
		cam.setup(me);
		var ring = (DivineParticle) Game.L.mc.particleEngine.createParticle(
				new DivineOptions(DivineParticles.RING.get(), 0x336699, 2f), me.getX(), me.getY() + 3, me.getZ(), 0, 0, 0);
		float size = ring.getQuadSize(0);
		// Base size 0.3 times magnitude 2 is 0.6, allowed 16% either way: from 0.504 to 0.696.
		assertTrue(size > 0.3f * 2 * 0.84f && size < 0.3f * 2 * 1.16f, "size " + size);
		ring.render(sink, cam, 0);
		// One quad is four vertices; the first carries 0x33, 0x66, 0x99, the three bytes of
		// 0x336699.
		assertEquals(4, colors.size());
		assertEquals(List.of(0x33, 0x66, 0x99), List.of(colors.get(0)[0], colors.get(0)[1], colors.get(0)[2]));
		// A ripple lies flat and shows from both sides.
		colors.clear();
		Game.L.mc.particleEngine.createParticle(new DivineOptions(DivineParticles.RIPPLE.get(), 0xFF0000, 1f),
				me.getX(), me.getY(), me.getZ(), 0, 0, 0).render(sink, cam, 0);
		// Eight vertices are two quads, one for each face of the flat ripple.
		assertEquals(8, colors.size());
	}

	@Test
	void aurasShowWhatIsHeld(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SHEDDING_BLOOD);
		p.setHealth(4);
		// A fixed seed makes the random aura spawns the same on every run.
		Game.L.mc.level.random.setSeed(7);
		particles().clear();
		Game.tick(60);
		assertTrue(particles().size() > 0);
		withConfig(dir, "client", "auras = false\n", () -> {
			particles().clear();
			Game.tick(60);
			assertEquals(0, particles().size());
		});
	}

	/** The particles drawn while the server player runs along x for these ticks. */
	static int run(ServerPlayer p, int ticks) {
		particles().clear();
		for (int i = 0; i < ticks; i++) {
			// Moves 0.3 blocks along x each tick, so 100 ticks cover 30 blocks.
			p.setPos(p.getX() + 0.3, p.getY(), p.getZ());
			Game.tick(1);
		}
		return particles().size();
	}

	@Test
	void aLongRunTrailsSpeedLinesUnlessTheyAreOff(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.WIND_EVASION);
		Game.L.mc.player.setSprinting(true); // the sprint key
		// The lines start only once the run has lasted longer than these first 100 ticks and no
		// more than 200.
		assertEquals(0, run(p, 100), "not yet a long run");
		assertTrue(run(p, 100) > 0);
		withConfig(dir, "client", "speedLines = false\n", () -> assertEquals(0, run(p, 100)));
	}

	@Test
	void anotherPlayersRunFireAndSneakShowOnHisCopy(@TempDir Path dir) throws Exception {
		Game.fresh();
		ServerPlayer bo = Game.other();
		try {
			Game.tick(1);
			var copy = Game.L.onClient(bo);
			Game.grant(bo, DP.WIND_EVASION);
			bo.setSprinting(true);
			// Moved back to the same start so each run covers the same stretch.
			bo.setPos(-29.5, bo.getY(), bo.getZ());
			assertEquals(0, run(bo, 100), "not yet a long run");
			assertTrue(run(bo, 100) > 0);
			assertTrue(copy.isSprinting());
			assertFalse(Game.L.mc.player.isSprinting(), "the local sprint is the client's own");
			bo.setPos(-29.5, bo.getY(), bo.getZ());
			withConfig(dir, "client", "speedLines = false\n", () -> assertEquals(0, run(bo, 50))); // before his run is noticed
			bo.setSprinting(false);
			// Stopping the sprint and waiting 100 ticks ends the long run before the fire and
			// sneak checks.
			Game.tick(100);

			Game.grant(bo, DP.FIREPLAY, DP.CLOUDS);
			assertEquals(0, run(bo, 20), "not burning");
			bo.setRemainingFireTicks(200);
			assertTrue(run(bo, 20) > 0 && copy.isOnFire());
			bo.clearFire();
			Game.tick(1);
			assertFalse(copy.isOnFire());
			bo.setOnGround(false);
			bo.setDeltaMovement(0, -0.5, 0);
			assertEquals(0, run(bo, 20), "falling, not sneaking");
			bo.setShiftKeyDown(true);
			assertTrue(run(bo, 20) > 0 && copy.isShiftKeyDown());
		} finally {
			Game.L.logout(bo);
		}
	}

	static int flashBands() {
		GuiGraphics g = new GuiGraphics();
		// onGui is called directly on a new GuiGraphics, and the fill count is the number of bands
		// drawn.
		DivineFlash.onGui(new RenderGuiEvent.Post(g, DeltaTracker.of(0)));
		return g.fills;
	}

	/** DivineFlash's own state, which draws nothing to see here. */
	static Field flash(String field) throws Exception {
		// The fields are static, so callers read and write them with a null instance.
		Field f = DivineFlash.class.getDeclaredField(field);
		f.setAccessible(true);
		return f;
	}

	@Test
	void theFlashRunsAsItsShippedPostPass() throws Exception {
		Game.fresh();
		var stage = new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, DeltaTracker.of(0));
		play("indomitable", 0, 0);
		Game.tick(1);
		Game.L.post(stage);
		var effect = ((PostPass) flash("pass").get(null)).getEffect();
		assertTrue(effect.getUniform("Amount").values[0] > 0);
		// 0xe0 / 255 is about 0.878, the expected green part of the tint.
		assertEquals(0xe0 / 255f, effect.getUniform("Tint").values[1]);
		// Without the program's file the shader does not load, and the flash is off for good.
		try {
			// close() drops the loaded pass, so the next post must load the program again, this
			// time without its file.
			Game.without("assets/reauthdivine/shaders/program/flash.json", () -> {
				DivineFlash.close();
				Game.L.post(stage);
			});
			assertTrue(flash("broken").getBoolean(null));
		} finally {
			// Reset so later tests can load the flash again.
			flash("broken").setBoolean(null, false);
		}
	}

	@Test
	void theScreenFlashesAndFades(@TempDir Path dir) throws Exception {
		Game.fresh();
		Shaders.inUse = true; // the flash is drawn over the GUI then
		try {
			play("indomitable", 0, 0);
			Game.tick(1);
			// Two bands one tick after the flash, none 31 ticks later.
			assertEquals(2, flashBands());
			Game.tick(31);
			assertEquals(0, flashBands());
			withConfig(dir, "client", "screenFlash = false\n", () -> {
				play("indomitable", 0, 0);
				Game.tick(1);
				assertEquals(0, flashBands());
			});
		} finally {
			Shaders.inUse = false;
		}
	}
}
