/*
 * Tests Reid's bare-fist moves while she is sheathed: the fist chain, the rush, the chop and their
 * limits. Each test makes a Sword Saint with SaintManaTest.saint and loads a config into the
 * temporary directory. It then puts Reid in the main hand and spawns a 100-health creeper two
 * blocks ahead along +z. Moves go through DivineNet.saint, and time passes with Game.tick. Results
 * are read from the creeper's health, its motion and the effect messages that Game.fx records.
 * Each finally block discards the creeper and reloads the default config so later tests start from
 * defaults.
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

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reid's bare-fist moves while she is sheathed. */
class ReidFistsTest {
	/**
	 * JUnit gives each test a fresh directory, and config writes the toml file into it.
	 */
	@TempDir
	Path dir;

	@Test
	void chainRushAndChopLandOnWhatIsInFront() throws IOException {
		ServerPlayer p = SaintManaTest.saint(1500.5);
		config(dir, "");
		ReidTest.hold(p);
		// The player stands at z 0.5 looking along +z, so this creeper is two blocks straight in
		// front of her with 100 health.
		Mob foe = mob(EntityType.CREEPER, p.level(), p.getX(), 2.5, 100);
		try {
			DivineNet.saint(17, 0);
			// Three ticks let the blow land before the health is read.
			Game.tick(3);
			assertEquals(92f, foe.getHealth(), 1e-4); // 1 + unarmed_combat.min_damage 7: the first fist use blessed it
			Game.tick(5);
			DivineNet.saint(17, 0); // within the window: the chain goes on
			Game.tick(3);
			assertEquals(1, Game.fx("pose:fist_2").size());
			// The second fist deals the same 8 again: 92 - 8 = 84.
			assertEquals(84f, foe.getHealth(), 1e-4);

			Game.tick(10);
			DivineNet.saint(18, foe.getId());
			DivineNet.saint(22, 0); // the rush arrives: twice the fist, flung away
			// Twice the 8-point fist is 16, so 84 - 16 = 68.
			assertEquals(68f, foe.getHealth(), 1e-4);
			// A z speed above 1 means the creeper was flung along +z, away from the player.
			assertTrue(foe.getDeltaMovement().z > 1);
			assertEquals(foe.getId(), SaintManaTest.last("fist_blow").entityId());
			DivineNet.saint(18, foe.getId()); // the rush waits out its cooldown
			// A single fist_rush pose shows that the second rush was refused.
			assertEquals(1, Game.fx("pose:fist_rush").size());

			DivineNet.saint(20, 0);
			// The chop charges for 100 ticks before the release.
			Game.tick(100);
			DivineNet.saint(21, 0); // fully charged chop
			Game.tick(2);
			// The charged chop must kill the creeper from its remaining 68 health.
			assertFalse(foe.isAlive());
		} finally {
			foe.discard();
			defaults(dir);
		}
	}

	@Test
	void fistsNeedSheathedReidAndARushRunsOut() throws IOException {
		ServerPlayer p = SaintManaTest.saint(1600.5);
		// With unarmed_combat disabled, a fist use must not bless the player, and only the plain
		// fist damage applies.
		config(dir, "[general]\ndisabled = [\"unarmed_combat\"]\n");
		ItemStack reid = ReidTest.hold(p);
		Mob foe = mob(EntityType.CREEPER, p.level(), p.getX(), 2.5, 100);
		try {
			// With Reid drawn, the fist must be refused, so no fist_1 pose appears.
			Nbt.set(reid, Reid.DRAWN, true);
			DivineNet.saint(17, 0);
			Game.tick(3);
			assertTrue(Game.fx("pose:fist_1").isEmpty());
			Nbt.set(reid, Reid.DRAWN, false);
			DivineNet.saint(17, 0);
			Game.tick(3);
			assertFalse(DP.UNARMED_COMBAT.heldBy(p), "disabled: no blessing");
			// The plain fist takes 1 point: 100 becomes 99.
			assertEquals(99f, foe.getHealth(), 1e-4); // the plain fist

			Game.tick(20); // past the window: the chain starts over
			DivineNet.saint(17, 0);
			// Two fist_1 poses, the earlier one and this one, show that the chain restarted
			// instead of moving on to fist_2.
			assertEquals(2, Game.fx("pose:fist_1").size());
			Game.tick(10);
			DivineNet.saint(19, foe.getId());
			Game.tick(25);
			// After 25 ticks the rush has run out, which is marked by a single fist_stop message.
			assertEquals(1, Game.fx("fist_stop").size());
			DivineNet.saint(22, 0); // too late to land
			assertTrue(Game.fx("pose:fist_kick").isEmpty());
			// Only the second plain fist has landed: 99 - 1 = 98.
			assertEquals(98f, foe.getHealth(), 1e-4);
		} finally {
			foe.discard();
			defaults(dir);
		}
	}
}
