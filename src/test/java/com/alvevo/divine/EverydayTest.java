/*
 * Checks four protections that act on everyday interactions. The interact helper posts the
 * entity-interact event the game fires and reports whether it was cancelled, which these tests
 * read as the interaction being taken over. Paintings, the horse and the second player are cleaned
 * up in finally blocks, so later tests start from the same world.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Photo Realism, Riding Animals, Hairdressing, Bedroom Wiles. */
class EverydayTest {
	@AfterEach
	void after() {
		PassiveTest.quiet();
	}

	static boolean interact(ServerPlayer p, Entity target) {
		// A true result means a handler consumed the interaction; false means it was left to the
		// game.
		return Game.L.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target)).isCanceled();
	}

	@Test
	void paintingsRepaintAndAnimalsCarry() {
		ServerPlayer p = Game.fresh();
		ServerLevel l = p.serverLevel();
		Game.grant(p, DP.PHOTO_REALISM, DP.RIDING_ANIMALS);
		BlockPos at = new BlockPos(400, 65, 0), wall = at.north();
		// The stone block behind the painting's spot gives it a wall to hang on, since a painting
		// needs support.
		l.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
		Painting old = new Painting(l, at, Direction.SOUTH, PaintingVariant.KEBAB);
		l.addFreshEntity(old);
		AbstractHorse horse = Game.spawn(EntityType.HORSE, p, 2, 64, 0);
		Painting fresh = null;
		try {
			p.setShiftKeyDown(true);
			assertTrue(interact(p, old));
			assertTrue(old.isRemoved());
			fresh = l.getEntitiesOfClass(Painting.class, old.getBoundingBox().inflate(1)).get(0);
			// Sneaking and interacting removes the old painting and puts a new one in the same
			// place with a different variant.
			assertEquals(PaintingVariant.AZTEC.value(), fresh.getVariant().value());
			p.setShiftKeyDown(false);
			assertTrue(interact(p, horse));
			assertTrue(horse.isTamed() && horse.isSaddled());
			// Without sneaking, interacting with a horse tames it, saddles it and seats the player
			// on it.
			assertEquals(horse, p.getVehicle());
		} finally {
			p.stopRiding();
			horse.discard();
			if (fresh != null) fresh.discard();
			l.setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
		}
	}

	@Test
	void aHaircutHealsOncePerCooldown() {
		ServerPlayer p = Game.fresh();
		ServerPlayer o = Game.other();
		try {
			o.setHealth(10);
			p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SHEARS));
			p.setShiftKeyDown(true);
			// Before the protection is granted, shears and sneaking do nothing to the other
			// player.
			assertFalse(interact(p, o));
			Game.grant(p, DP.HAIRDRESSING);
			assertTrue(interact(p, o));
			assertFalse(interact(p, o));
			// The first haircut heals 2 (10 to 12). The immediate second one is not handled,
			// because the cooldown is still running.
			assertEquals(12, o.getHealth(), 1e-4);
		} finally {
			Game.L.logout(o);
		}
	}

	@Test
	void sleepingInCompanyLeavesYouWellRested() {
		ServerPlayer p = Game.fresh();
		ServerPlayer o = Game.other();
		try {
			Game.grant(p, DP.BEDROOM_WILES);
			p.startSleeping(p.blockPosition());
			Game.tick(100);
			Game.L.post(new PlayerWakeUpEvent(p));
			// Waking after 100 ticks with nobody else asleep gives no effect.
			assertFalse(p.hasEffect(Bedroom.WELL_RESTED), "slept alone");
			o.startSleeping(o.blockPosition());
			Game.tick(100);
			Game.L.post(new PlayerWakeUpEvent(p));
			// Once the second player is also asleep, the same wake-up grants the effect and the
			// chat line.
			assertTrue(p.hasEffect(Bedroom.WELL_RESTED));
			assertTrue(Game.said(p).contains("You remember a night in good company."));
		} finally {
			Game.L.logout(o);
		}
	}
}
