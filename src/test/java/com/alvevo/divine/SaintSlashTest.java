/*
 * Tests the Saint's slash: charging through stages while slowed, cutting along the look on
 * release, and reaching the same spot in the Nether and the End. It also covers the rules for
 * needing Reid, for cancelling at stage zero and for being knocked back a stage by a hard blow.
 * The slash is begun and released through DivineNet.saint. The stage history is read from the
 * reid_stage effect messages in the order they were sent.
 */
package com.alvevo.divine;

import static com.alvevo.divine.SaintManaTest.config;
import static com.alvevo.divine.SaintManaTest.defaults;
import static com.alvevo.divine.SaintManaTest.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Saint's slash. */
class SaintSlashTest {
	@TempDir
	Path dir;

	/**
	 * Setting unlocked to 1.0 lets a sword other than Reid charge the slash. Locked, only Reid
	 * can.
	 */
	private static final String UNLOCKED = "[blessed_one.slash]\nunlocked = 1.0\n";

	private static int[] stages() {
		// Collects the stage of every reid_stage message, oldest first, so a whole history such as
		// 1, 2, 1 can be compared as one string.
		return Game.fx("reid_stage").stream().mapToInt(m -> (int) m.magnitude()).toArray();
	}

	@Test
	void fullChargeCutsAlongTheLookHereAndInTheOtherWorlds() throws IOException {
		ServerPlayer p = SaintManaTest.saint(800.5);
		config(dir, UNLOCKED);
		ServerLevel nether = p.server.getLevel(Level.NETHER), end = p.server.getLevel(Level.END);
		// Ahead lies 30 blocks along the look and behind lies 6 blocks the other way. Only ahead
		// should be cut.
		Mob ahead = mob(EntityType.CREEPER, p.level(), p.getX(), 30.5, 20), behind = mob(EntityType.CREEPER, p.level(), p.getX(), -5.5, 20);
		// The Nether mob sits at x / 8 (800.5 / 8 = 100.0625) and the End mob at the same x as the
		// player, so the cut must land at matching spots.
		Mob inNether = mob(EntityType.CREEPER, nether, p.getX() / 8, 10, 20), inEnd = mob(EntityType.CREEPER, end, p.getX(), 10.5, 20);
		try {
			double speed = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
			DivineNet.saint(12, 0);
			// 121 ticks is just past the 120 ticks (6 s) of stage 3.
			Game.tick(121); // past stage 3 (6 s)
			assertTrue(p.getAttributeValue(Attributes.MOVEMENT_SPEED) < speed, "slowed while charging");
			assertEquals("[1, 2, 3]", java.util.Arrays.toString(stages()));
			DivineNet.saint(13, 0);
			// Releasing restores the exact movement speed that was read before the charge.
			assertEquals(speed, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
			assertEquals(3f, SaintManaTest.last("reid_cut").magnitude());
			assertFalse(ahead.isAlive());
			assertTrue(behind.isAlive());
			assertFalse(inNether.isAlive(), "the Nether is cut at x/8");
			assertFalse(inEnd.isAlive());
			// Releasing a full slash starts a 6000-tick cooldown.
			assertEquals(6000f, SaintManaTest.last("cd:saint_slash").magnitude());
		} finally {
			for (Mob m : new Mob[] {ahead, behind, inNether, inEnd}) m.discard();
			defaults(dir);
		}
	}

	@Test
	void slashNeedsReidBreaksBackAStageOnAHardBlowAndCancelsAtStageZero() throws IOException {
		ServerPlayer p = SaintManaTest.saint(900.5);
		p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
		// across_dimensions is 0, so this test only concerns the home world.
		config(dir, "[blessed_one.slash]\nacross_dimensions = 0.0\n");
		try {
			DivineNet.saint(12, 0); // locked: only Reid charges
			assertTrue(Game.said(p).contains("needs the Dragon Sword"));
			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Reid.ITEM.get()));
			DivineNet.saint(12, 0); // sheathed Reid with nobody worthy near
			assertTrue(Game.said(p).contains("will not leave her sheath"));
			assertTrue(Game.fx("reid_hilt").isEmpty());

			// The file is rewritten whole, so across_dimensions must be repeated next to the
			// unlock.
			config(dir, UNLOCKED + "across_dimensions = 0.0\n");
			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
			DivineNet.saint(12, 0);
			Game.tick(5);
			DivineNet.saint(13, 0); // released at stage 0: cancelled, no wait spent
			assertEquals(1, Game.fx("reid_cancel").size());
			assertTrue(Game.fx("reid_cut").isEmpty() && Game.fx("cd:saint_slash").isEmpty());

			DivineNet.saint(12, 0);
			Game.tick(65); // stage 2
			p.hurt(p.damageSources().generic(), 3); // below break_damage: nothing
			Game.tick(1);
			assertEquals("[1, 2]", java.util.Arrays.toString(stages()));
			// Clearing the damage immunity makes the 4 count in full. Inside the immunity window
			// the game would only apply the amount above the earlier 3.
			p.invulnerableTime = 0;
			p.hurt(p.damageSources().generic(), 4); // at break_damage: back to stage 1
			Game.tick(1);
			assertEquals("[1, 2, 1]", java.util.Arrays.toString(stages()));
		} finally {
			// Releasing in finally ends a charge that an assertion failure would otherwise leave
			// running.
			DivineNet.saint(13, 0);
			defaults(dir);
		}
	}
}
