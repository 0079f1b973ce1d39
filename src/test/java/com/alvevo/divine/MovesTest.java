package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MovesTest {
	@Test
	void theMoveKeyRunsTheSelectedMoveAndCyclingChangesIt() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.WIND_EVASION, DP.CLOUDS);
		p.setOnGround(false);
		DivineNet.saint(6, 1); // pick Clouds, the second move held
		DivineNet.move(0);
		// Only the selected move ran, Clouds, not Wind Evasion.
		assertEquals(1, Game.fx("cloud_step").size());
		assertEquals(0, Game.fx("wind_lift").size());
		DivineNet.move(3); // cycle on to Wind Evasion, not yet known: its name stays hidden
		assertTrue(Game.said(p).endsWith("???"), Game.said(p));
		DivineNet.move(0);
		assertEquals(1, Game.fx("wind_lift").size());
		DivineNet.move(0); // on cooldown
		assertEquals(1, Game.fx("wind_lift").size());
		// The refused use reports the 40-second wait.
		assertTrue(Game.said(p).endsWith("Ready in 40s"), Game.said(p));
	}

	@Test
	void theSelectionFollowsItsProtectionAndNothingRunsWithoutOne() {
		ServerPlayer p = Game.fresh();
		// Nothing is held: none of these moves runs or says anything.
		DivineNet.move(0);
		DivineNet.move(3);
		DivineNet.move(10); // Felt Unnamed's blink, not held
		assertEquals("", Game.said(p));
		assertTrue(Game.fx("blink").isEmpty());
		Game.grant(p, DP.WIND_EVASION, DP.CLOUDS);
		p.setOnGround(false);
		DivineNet.saint(6, 1);
		DivineNet.saint(6, 5); // out of range: ignored
		Game.grant(p, DP.JUDGEMENT); // comes first in the list: Clouds stays selected
		DivineNet.move(0);
		assertEquals(1, Game.fx("cloud_step").size());
		assertTrue(Game.fx("wind_lift").isEmpty());
	}
}
