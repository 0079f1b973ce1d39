package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.api.CooldownsResetEvent;
import com.alvevo.authcore.cinema.Cinema;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaintRequestTest {
	private static void config(Path dir) throws Exception {
		// cooldown_seconds is cut to 1 s, and success_common = 1.0 makes a common request always
		// succeed, so chance plays no part here.
		OdLagnaTest.config(dir, "cooldown_seconds = 1.0\n[blessed_one.request]\nsuccess_common = 1.0\n");
	}

	/** An ask made while a request scene plays waits; the grant cue gives the asked one, then takes the waiting ask; erase removes it. */
	@Test
	void theSaintAsksForAndErasesProtections(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SWORD_SAINT);
		try {
			config(dir);
			State.of(p.getUUID()).requested = DP.FASHION; // a request scene is playing
			DivineNet.saint(1, DP.LAUNDRY.ordinal());
			assertFalse(DP.LAUNDRY.heldBy(p));
			Cinema.cue("reauthdivine:grant", p);
			assertTrue(DP.FASHION.heldBy(p));
			assertTrue(DP.LAUNDRY.heldBy(p), "the waiting ask, answered at once (no scene to play)");
			// One blessing effect for each protection given.
			assertEquals(2, Game.fx("blessing").size());
			assertTrue(Game.said(p).contains("Awakened: Divine Protection of Laundry"));
			DivineNet.saint(2, DP.LAUNDRY.ordinal());
			assertFalse(DP.LAUNDRY.heldBy(p));
		} finally {
			// Reloading from a path with no config file puts every option back to its default.
			Game.L.container.loadConfigs(dir.resolve("defaults"));
		}
	}

	/** Rules: only the Saint asks; the request wait refuses a second ask; the Saint can't be erased;
	 *  the core's cooldown reset clears the request wait and the waiting blessings. */
	@Test
	void requestWaitsAndTheCooldownReset(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		try {
			config(dir);
			DivineNet.saint(1, DP.FASHION.ordinal());
			assertFalse(DP.FASHION.heldBy(p), "not a Saint");
			Game.grant(p, DP.SWORD_SAINT);
			DivineNet.saint(1, DP.FASHION.ordinal());
			DivineNet.saint(1, DP.LAUNDRY.ordinal());
			assertTrue(DP.FASHION.heldBy(p));
			assertFalse(DP.LAUNDRY.heldBy(p), "the request wait");
			// 600 s is the request wait that refused the second ask.
			assertTrue(Game.said(p).contains("Ready in 600s"));
			DivineNet.saint(2, DP.SWORD_SAINT.ordinal());
			// Erasing the Saint is refused: she is still a Saint.
			assertTrue(Saint.isSaint(p));

			Game.L.post(new BonemealEvent(p));
			OdLagnaTest.drinkMilk(p); // the blessing waits its turn
			assertTrue(DP.VEGETATION.heldBy(p));
			Game.L.post(new CooldownsResetEvent(p));
			// The reset sends the request wait as 0.
			assertTrue(Game.fx("cd:saint_request").stream().anyMatch(f -> f.entityId() == -1 && f.magnitude() == 0f));
			Game.tick(25);
			assertFalse(DP.TEA_CEREMONIES.heldBy(p), "the waiting blessing forgotten");
			// With the wait cleared, a new ask is granted at once.
			DivineNet.saint(1, DP.LAUNDRY.ordinal());
			assertTrue(DP.LAUNDRY.heldBy(p));
		} finally {
			Game.L.container.loadConfigs(dir.resolve("defaults"));
		}
	}
}
