/*
 * Presses key mappings through the test client and checks PacketDistributor.SENT for the payloads
 * each key sends. It also checks what the server does in reply, through chat, effects and opened
 * screens. sent() matches payloads by equals, and SENT keeps every payload until a test clears it.
 * hold() presses for a number of ticks, releases, then runs one more tick so the release is
 * handled before any assertion. The second test covers holds ended by a screen, and the wheel that
 * opens instead of a send once more than one spell is held.
 */
package com.alvevo.divine.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.Keybinds;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet.JudgeMsg;
import com.alvevo.divine.DivineNet.MoveMsg;
import com.alvevo.divine.DivineNet.SaintMsg;
import com.alvevo.divine.Game;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ClientKeysTest {
	/** Was this payload sent (to the server, or to the local client)? */
	static boolean sent(Object payload) {
		// Matches by equals, so a newly built record payload with the same fields counts as sent.
		return PacketDistributor.SENT.stream().anyMatch(s -> s.payload().equals(payload));
	}

	static void hold(KeyMapping k, int ticks) {
		Game.L.press(k);
		Game.tick(ticks);
		Game.L.release(k);
		// The extra tick lets the release itself be processed.
		Game.tick(1);
	}

	@Test
	void keysSendTheirPayloadsAndTheServerActs() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.JUDGEMENT);
		Creeper z = Game.spawn(EntityType.CREEPER, p, 0.5, 64, 4.5);
		Boat boat = null;
		try {
			hold(ClientMoves.MOVE, 1);
			assertTrue(sent(new MoveMsg(0)));
			// The JudgeMsg must name the creeper spawned in front of the player as its target.
			assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.payload() instanceof JudgeMsg j && j.target() == z.getId()));
			hold(ClientMoves.CYCLE, 1);
			assertTrue(sent(new MoveMsg(3)));
			assertTrue(Game.said(p).endsWith(DP.JUDGEMENT.protection().name().getString()));

			Game.grant(p, DP.SWORD_SAINT);
			hold(ClientMoves.REID, 1);
			assertTrue(sent(new SaintMsg(8, -1)));
			assertTrue(Game.said(p).endsWith(Component.translatable("item.reauthdivine.dragon_sword_reid.none").getString()));
			// Slot keys send different messages by hold length. Slot 1 held two ticks sends 3 and
			// 15 and starts a burst charge. Slot 2 tapped for one tick sends 4, and held for eight
			// ticks sends 14.
			hold(Keybinds.SLOTS[1], 2);
			assertTrue(sent(new SaintMsg(3, -1)) && sent(new SaintMsg(15, -1)));
			assertFalse(Game.fx("burst_charge").isEmpty());
			hold(Keybinds.SLOTS[2], 1);
			assertTrue(sent(new SaintMsg(4, -1)));
			hold(Keybinds.SLOTS[2], 8);
			assertTrue(sent(new SaintMsg(14, -1)));
			hold(Keybinds.SLOTS[3], 2);
			assertTrue(sent(new SaintMsg(12, -1)) && sent(new SaintMsg(13, -1)));
			hold(Keybinds.SLOTS[4], 1);
			assertInstanceOf(DivineWheelScreen.class, Game.L.mc.screen);
			Game.L.mc.setScreen(null);
			// Holding slot 0 for 100 ticks opens the SaintScreen.
			hold(Keybinds.SLOTS[0], 100);
			assertInstanceOf(SaintScreen.class, Game.L.mc.screen);
			Game.L.mc.setScreen(null);
			// Falling and off the ground, the jump counts as mid-air and sends SaintMsg 7.
			p.setDeltaMovement(0, -0.5, 0);
			p.setOnGround(false);
			hold(Game.L.mc.options.keyJump, 1);
			assertTrue(sent(new SaintMsg(7, -1)));

			p = Game.fresh();
			Game.grant(p, DP.FELT_UNNAMED, DP.RIDING_VEHICLES);
			hold(ClientMoves.MOVE, 1);
			assertTrue(sent(new MoveMsg(10)));
			assertFalse(Game.fx("blink").isEmpty());
			p.setOnGround(false);
			Game.tick(1);
			hold(Game.L.mc.options.keyJump, 1);
			assertTrue(sent(new MoveMsg(11)));
			assertFalse(Game.fx("double_jump").isEmpty());
			// Riding the boat for 100 ticks must lead the client to send MoveMsg 13.
			boat = Game.spawn(EntityType.BOAT, p, 0.5, 64, 0.5);
			Game.tick(1);
			p.startRiding(boat);
			Game.tick(100);
			assertTrue(sent(new MoveMsg(13)));
			p.stopRiding();
		} finally {
			// The spawned entities are discarded even on failure so they do not carry into later
			// tests.
			z.discard();
			if (boat != null) boat.discard();
		}
	}

	@Test
	void screensEndHoldsAndSeveralSpellsOpenTheWheel() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FAR_SIGHT);
		Game.L.press(ClientMoves.MOVE);
		Game.tick(6);
		// Holding the move key for six ticks sends MoveMsg 1 as the start of a hold. Opening a
		// screen then sends 2 as its end.
		assertTrue(sent(new MoveMsg(1)));
		Game.L.mc.setScreen(new SaintScreen());   // a screen opened mid-hold ends it, and no tap follows
		Game.L.release(ClientMoves.MOVE);
		Game.tick(1);
		assertTrue(sent(new MoveMsg(2)));
		Game.L.mc.setScreen(null);
		Game.tick(1);
		assertFalse(sent(new MoveMsg(0)));

		Game.grant(p, DP.JUDGEMENT);   // two spells: holding the move key or cycling opens the wheel, nothing is sent
		// Clearing here lets the checks that follow see only what this part sends.
		PacketDistributor.SENT.clear();
		Game.L.press(ClientMoves.MOVE);
		Game.tick(6);
		assertInstanceOf(DivineWheelScreen.class, Game.L.mc.screen);
		Game.L.release(ClientMoves.MOVE);
		Game.tick(1);   // released over no slice: the wheel closes, nothing picked
		hold(ClientMoves.CYCLE, 1);
		assertInstanceOf(DivineWheelScreen.class, Game.L.mc.screen);
		Game.L.mc.setScreen(null);
		Game.grant(p, DP.SWORD_SAINT);   // the Saint's jump on the ground is no mid-air jump
		p.setDeltaMovement(0, -0.08, 0);   // standing: gravity still pulls
		hold(Game.L.mc.options.keyJump, 1);
		// The dump of SENT becomes the failure message, showing what was sent wrongly.
		assertTrue(PacketDistributor.SENT.stream().noneMatch(s -> s.toServer()), PacketDistributor.SENT.toString());
		Game.L.press(ClientMoves.MOVE);   // with the Saint, the move key holds the spell; a screen mid-hold ends it
		Game.tick(6);
		assertTrue(sent(new MoveMsg(1)));
		Game.L.mc.setScreen(new SaintScreen());
		Game.L.release(ClientMoves.MOVE);
		Game.tick(1);
		Game.L.mc.setScreen(null);
		assertTrue(sent(new MoveMsg(2)));
	}
}
