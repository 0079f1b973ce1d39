package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.particle.Particle;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings files change what the jobs do. */
class ConfigTest {
	@AfterEach
	void after() {
		PassiveTest.quiet();
	}

	/** Loads the given common (and client) settings as the files in dir. */
	static void load(Path dir, String common, String client) throws IOException {
		// The container reads these two file names from the given directory.
		Files.writeString(dir.resolve("reauthdivine-common.toml"), common);
		Files.writeString(dir.resolve("reauthdivine-client.toml"), client);
		Game.L.container.loadConfigs(dir);
	}

	/** Back to the defaults: no files at all. */
	static void reset(Path dir) {
		// The "none" directory is never created, so loading from it falls back to every default.
		Game.L.container.loadConfigs(dir.resolve("none"));
	}

	@Test
	void settingsFilesChangeTheJobs(@TempDir Path dir) throws IOException {
		Game.fresh();
		ServerPlayer p = Game.other(); // seen by the local client, whose HUD stays clear of its notices
		Game.grant(p, DP.ARITHMETIC);
		List<Particle> drawn = Game.L.mc.particleEngine.particles;
		try {
			// The posted pickup does not give the orb's own XP; totalExperience counts only the
			// extra. With bonus 1.0 an 8-point orb adds 8. After the reset, the default adds 2,
			// for 10.
			load(dir, "[protections.arithmetic]\nbonus = 1.0\n", "particleDensity = 0.0\n");
			drawn.clear();
			FoodTest.pickup(p, 8);
			Game.tick(1);
			assertEquals(8, p.totalExperience);
			assertTrue(drawn.isEmpty());
			reset(dir);
			FoodTest.pickup(p, 8);
			Game.tick(1);
			assertEquals(10, p.totalExperience);
			assertFalse(drawn.isEmpty());
		} finally {
			reset(dir);
			Game.L.logout(p);
		}
	}

	@Test
	void elementsOnlyFromRealMagicWhenTheWorldIsOff(@TempDir Path dir) throws IOException {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FIRE_AVOIDANCE);
		try {
			load(dir, "[general]\nelementsFromTheWorld = false\n", "");
			p.hurt(CombatTest.fire(p), 10);
			// With elementsFromTheWorld off, in_fire damage is not reduced: the full 10 lands.
			assertEquals(10, p.getHealth(), 1e-4);
		} finally {
			reset(dir);
		}
	}
}
