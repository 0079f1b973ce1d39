/*
 * Checks how a granted protection becomes known. It happens on first use or after enough time in
 * its conditions, and it is announced by one chat line starting "Awakened: ". Settings files can
 * speed this up, drop the scene, or make protections known at login. The helpers count those chat
 * lines, and match client "obtained" effects by their magnitude, which carries the protection's
 * ordinal. Tests that load settings restore the defaults in a finally block.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.divine.DivineData;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscoveryTest {
	private static long awakened(ServerPlayer p) {
		// Counts chat lines rather than testing whether the text is present, so a repeated
		// announcement would be caught.
		return Game.said(p).lines().filter(l -> l.startsWith("Awakened: ")).count();
	}

	private static boolean obtained(DP dp) {
		// The effect's magnitude field carries the ordinal, which is how one "obtained" notice is
		// told apart from another.
		return Game.fx("obtained").stream().anyMatch(f -> f.magnitude() == dp.ordinal());
	}

	/** First use (Sunburn sheds the flames) and enough time in the conditions (Shedding Blood at low health). */
	@Test
	void firstUseAndTimeInTheConditionsAwaken() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SUNBURN, DP.SHEDDING_BLOOD);
		p.setRemainingFireTicks(100);
		Game.tick(10);
		assertFalse(p.isOnFire());
		assertTrue(DivineData.isKnown(p, DP.SUNBURN.id));
		assertTrue(Game.said(p).contains("Awakened: Divine Protection of Sunburn"), Game.said(p));
		assertTrue(obtained(DP.SUNBURN));
		assertEquals(1, Game.fx("awaken").size());
		p.setHealth(8);
		Game.tick(100);
		assertFalse(DivineData.isKnown(p, DP.SHEDDING_BLOOD.id), "not yet long enough");
		Game.tick(120);
		// Health 8 was not enough after 100 ticks but was after 220, so the time needed falls in
		// between.
		assertTrue(DivineData.isKnown(p, DP.SHEDDING_BLOOD.id));
		assertTrue(obtained(DP.SHEDDING_BLOOD));
		p.setRemainingFireTicks(100);
		Game.tick(10);
		// A second burning sheds the flames again but adds no further announcement.
		assertEquals(2, awakened(p), "each is found once");
		Game.tick(340); // the client's "obtained" notices run out (HUD state other tests see)
	}

	/** Rules: discoverySpeed shortens the time; without the awakening scene there is only the chat line. */
	@Test
	void discoverySpeedAndAwakeningSceneChangeTheAwakening(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SHEDDING_BLOOD);
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[general]\ndiscoverySpeed = 10.0\nawakeningScene = false\n");
		try {
			Game.L.container.loadConfigs(dir);
			p.setHealth(8);
			Game.tick(30);
			// With discovery ten times faster, 30 ticks at low health is already enough.
			assertTrue(DivineData.isKnown(p, DP.SHEDDING_BLOOD.id));
			assertEquals(1, awakened(p));
			// With the scene off, the chat line still appears, but no "obtained" or "awaken"
			// effect does.
			assertFalse(obtained(DP.SHEDDING_BLOOD));
			assertTrue(Game.fx("awaken").isEmpty());
		} finally {
			// Loading from a folder that holds no settings file brings back the default values.
			Game.L.container.loadConfigs(dir.resolve("defaults"));
		}
	}

	/** Rule: with secretUntilFound off, the login after the roll awakens what was rolled. */
	@Test
	void notSecretAwakensOnTheNextLogin(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.LAUNDRY);
		Game.L.post(new PlayerEvent.PlayerLoggedInEvent(p));
		assertFalse(DivineData.isKnown(p, DP.LAUNDRY.id), "secret until found");
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[general]\nsecretUntilFound = false\n");
		try {
			Game.L.container.loadConfigs(dir);
			// The same login event now awakens the protection, once.
			Game.L.post(new PlayerEvent.PlayerLoggedInEvent(p));
			assertTrue(DivineData.isKnown(p, DP.LAUNDRY.id));
			assertEquals(1, awakened(p));
		} finally {
			Game.L.container.loadConfigs(dir.resolve("defaults"));
		}
	}
}
