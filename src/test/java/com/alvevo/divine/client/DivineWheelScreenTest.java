package com.alvevo.divine.client;

import static com.alvevo.divine.client.ClientKeysTest.sent;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.Keybinds;
import com.alvevo.authcore.client.RadialRing;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet;
import com.alvevo.divine.DivineNet.MoveMsg;
import com.alvevo.divine.DivineNet.SaintMsg;
import com.alvevo.divine.Game;
import com.alvevo.divine.Held;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class DivineWheelScreenTest {
	/** Holds the key until the wheel opens and moves the mouse onto slice i of n; returns the mouse position. */
	static double[] open(KeyMapping key, int ticks, int i, int n) {
		Game.L.press(key);
		Game.tick(ticks);
		DivineWheelScreen w = assertInstanceOf(DivineWheelScreen.class, Game.L.mc.screen);
		// The angle RadialRing gives slice i of n.
		double a = RadialRing.angleOf(i, n);
		// A point 77 pixels from the screen centre along that angle.
		double[] at = {w.width / 2 + Math.cos(a) * 77, w.height / 2 + Math.sin(a) * 77};
		// Rendering with the mouse there is what makes the wheel mark that slice as hovered.
		w.render(new GuiGraphics(), (int) at[0], (int) at[1], 0);
		return at;
	}

	@Test
	void pickBindOffAndRemove() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.JUDGEMENT, DP.FAR_SIGHT, DP.LAUNDRY);   // two spells, then the passive
		open(ClientMoves.MOVE, 6, 1, 3);
		Game.L.release(ClientMoves.MOVE);
		Game.tick(1);   // released over Far Sight: picked
		assertNull(Game.L.mc.screen);
		assertTrue(sent(new SaintMsg(6, 1)));
		ClientKeysTest.hold(ClientMoves.MOVE, 1);
		assertTrue(sent(new MoveMsg(0)));
		assertFalse(Game.fx("sight_open").isEmpty());   // the server runs the picked spell
		ClientKeysTest.hold(ClientMoves.MOVE, 1);

		double[] at = open(ClientMoves.MOVE, 6, 2, 3);
		Game.L.mc.screen.mouseClicked(at[0], at[1], 1);   // right click: bound off, on both sides
		assertTrue(sent(new SaintMsg(10, DP.LAUNDRY.ordinal())));
		assertFalse(Held.has(p, DP.LAUNDRY) || Held.has(Game.L.mc.player, DP.LAUNDRY));
		Game.L.mc.screen.mouseClicked(at[0], at[1], 1);   // and freed again
		assertTrue(Held.has(p, DP.LAUNDRY) && Held.has(Game.L.mc.player, DP.LAUNDRY));
		Game.L.mc.screen.keyPressed(InputConstants.KEY_X, 0, 0);   // X: removed from the wheel, and revoked
		assertTrue(sent(new SaintMsg(11, DP.LAUNDRY.ordinal())));
		assertFalse(Held.has(p, DP.LAUNDRY) || Held.owned(Game.L.mc.player).contains(DP.LAUNDRY));
		Game.L.release(ClientMoves.MOVE);
		Game.tick(1);
		// An edit keeps the wheel open even after the key is released.
		assertInstanceOf(DivineWheelScreen.class, Game.L.mc.screen);   // stays open after an edit
		Game.L.mc.setScreen(null);
	}

	@Test
	void aPickAfterATurnOffSelectsTheClickedMove() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.JUDGEMENT, DP.FAR_SIGHT, DP.COERCION);
		try {
			double[] at = open(ClientMoves.MOVE, 6, 0, 3);
			Game.L.mc.screen.mouseClicked(at[0], at[1], 1);   // Judgement turned off
			// No ticks needed: the key is still held and the wheel already opens.
			at = open(ClientMoves.MOVE, 0, 1, 3);
			Game.L.mc.screen.mouseClicked(at[0], at[1], 0);   // then Far Sight clicked
			// Slice 1 of 3 is sent as 0, since only the moves still on count, and Judgement is
			// off.
			assertTrue(sent(new SaintMsg(6, 0)));   // its place among the moves still on
			Game.L.release(ClientMoves.MOVE);
			Game.tick(1);
			ClientKeysTest.hold(ClientMoves.MOVE, 1);
			assertFalse(Game.fx("sight_open").isEmpty());
			ClientKeysTest.hold(ClientMoves.MOVE, 1);
		} finally {
			// Restored in finally so Judgement is not left off if an assertion failed.
			Held.unoff(DP.JUDGEMENT);
		}
	}

	@Test
	void theSaintStaysOnTheWheelAndPassivesAreNotPicked() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SWORD_SAINT, DP.LAUNDRY);   // wheel: Sword Saint, then Laundry
		double[] at = open(Keybinds.SLOTS[4], 1, 0, 2);
		// Cleared after the wheel opens so the check sees only what the clicks and keys below
		// send.
		PacketDistributor.SENT.clear();
		DivineWheelScreen w = (DivineWheelScreen) Game.L.mc.screen;
		w.mouseClicked(at[0], at[1], 1);   // the Saint can't be bound off nor removed
		w.keyPressed(InputConstants.KEY_X, 0, 0);
		// Again with no ticks, the key still being held.
		at = open(Keybinds.SLOTS[4], 0, 1, 2);
		w.mouseClicked(at[0], at[1], 0);   // a passive is shown, not picked
		assertSame(w, Game.L.mc.screen);
		Game.L.release(Keybinds.SLOTS[4]);
		Game.tick(1);   // a quick tap of the Saint's key keeps the wheel open
		assertSame(w, Game.L.mc.screen);
		assertTrue(PacketDistributor.SENT.stream().noneMatch(s -> s.toServer()));
		assertFalse(Held.isOff(DP.SWORD_SAINT));
		// The server handlers are called directly with the Saint's ordinal, as the wheel would
		// ask.
		DivineNet.saint(11, DP.SWORD_SAINT.ordinal());   // nor does the server take him away when asked
		DivineNet.saint(10, DP.SWORD_SAINT.ordinal());
		assertTrue(Held.has(p, DP.SWORD_SAINT) && Held.has(Game.L.mc.player, DP.SWORD_SAINT));
		Game.L.mc.setScreen(null);
	}
}
