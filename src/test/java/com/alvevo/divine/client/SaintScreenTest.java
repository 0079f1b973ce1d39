package com.alvevo.divine.client;

import static com.alvevo.divine.client.ClientKeysTest.sent;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet.SaintMsg;
import com.alvevo.divine.Game;
import com.alvevo.divine.Held;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class SaintScreenTest {
	static SaintScreen open() {
		SaintScreen s = new SaintScreen();
		Game.L.mc.setScreen(s);
		return s;
	}

	/** Clicks entry i of the grid, at the middle of its cell as the screen lays it out. */
	static void click(SaintScreen s, int i) {
		// Mirrors the screen layout: width capped at 420 with a 16-pixel margin per side, three
		// cells with 8 pixels of padding and 4-pixel gaps, and rows 22 high from y 78. For
		// example, a 480-wide screen gives w = 420 and cell = 132. Keep this in step with
		// SaintScreen.
		int w = Math.min(420, s.width - 32), cell = (w - 16 - 8) / 3;
		s.mouseClicked((s.width - w) / 2 + 8 + i % 3 * (cell + 4) + cell / 2, 78 + i / 3 * 22 + 9, 0);
	}

	static void eraseTab(SaintScreen s) {
		// The erase tab sits 56 pixels right of centre at y 40; the ask tab mirrors it on the
		// left.
		s.mouseClicked(s.width / 2 + 56, 40, 0);
	}

	@Test
	void theSaintErasesAndAsks() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SWORD_SAINT, DP.LAUNDRY);
		SaintScreen s = open();
		eraseTab(s);
		click(s, 0);   // the erase list: only Laundry
		assertTrue(sent(new SaintMsg(2, DP.LAUNDRY.ordinal())));
		assertFalse(Held.has(p, DP.LAUNDRY));
		assertNull(Game.L.mc.screen);
		// A fresh screen opens on the ask list.
		click(open(), 0);   // the ask list starts with the first protection not held
		assertTrue(sent(new SaintMsg(1, DP.SALT_REASONING.ordinal())));
		assertFalse(Game.fx("cd:saint_request").isEmpty());   // the server took the request: its wait began
		assertNull(Game.L.mc.screen);
	}

	@Test
	void theListsLeaveOutTheSaintAndWhatCannotBeAsked() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SWORD_SAINT, DP.LAUNDRY);
		SaintScreen s = open();
		try {
			eraseTab(s);
			click(s, 1);   // no second entry: the Saint can't be erased
			// y 98 lies in the gap between row 0 and row 1, so nothing is hit.
			s.mouseClicked(s.width / 2, 78 + 20, 0);   // the gap between two rows
			"laundry".chars().forEach(c -> s.charTyped((char) c, 0));
			s.mouseClicked(s.width / 2 - 56, 40, 0);
			click(s, 0);   // what is held is not asked for
			assertSame(s, Game.L.mc.screen);
			// None of the clicks above reached the server.
			assertTrue(PacketDistributor.SENT.stream().noneMatch(m -> m.toServer()));
			((EditBox) s.getFocused()).setValue("tea cer");
			click(s, 0);
			assertTrue(sent(new SaintMsg(1, DP.TEA_CEREMONIES.ordinal())));
		} finally {
			((EditBox) open().getFocused()).setValue("");   // the search is kept between opens
			Game.L.mc.setScreen(null);
		}
	}
}
