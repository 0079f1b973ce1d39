/*
 * Tests Reid drawing for a worthy foe, sheathing when she leaves the hand or is left alone, the M1
 * combo, her refusal of a non-Saint or of a wielder who strikes the wrong target, and the Rusted
 * Sword's loot and restoration. In most tests a 400-health creeper stands 20 blocks ahead as the
 * worthy foe, and a 20-health one two blocks ahead as the weak one. The draw, sheathe and move
 * requests go through DivineNet.saint. Draw state is read with Reid.drawn, and what was said comes
 * from Game.said. The hold helper is also used by ReidFistsTest.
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

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.event.LootTableLoadEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reid drawn and sheathed, her watch, the M1 combo, the Rusted Sword. */
class ReidTest {
	@TempDir
	Path dir;

	/**
	 * Creates a fresh Reid stack, puts it in the main hand and returns it, so tests can read or
	 * set the draw state on the stack being held.
	 */
	static ItemStack hold(ServerPlayer p) {
		ItemStack reid = new ItemStack(Reid.ITEM.get());
		p.setItemInHand(InteractionHand.MAIN_HAND, reid);
		return reid;
	}

	@Test
	void reidDrawsForAWorthyFoeStrikesTheComboAndSheathesItself() throws IOException {
		ServerPlayer p = SaintManaTest.saint(1200.5);
		config(dir, "");
		ItemStack reid = hold(p);
		// The worthy foe has 400 health and stands 20 blocks ahead. The weak one has 20 health and
		// stands 2 blocks ahead.
		Mob foe = mob(EntityType.CREEPER, p.level(), p.getX(), 20.5, 400), weak = mob(EntityType.CREEPER, p.level(), p.getX(), 2.5, 20);
		try {
			Game.tick(1);
			// Read after one tick and before any draw, as the baseline for the drawn bonus.
			double sheathed = p.getAttributeValue(Attributes.ATTACK_DAMAGE); // her damage waits for the draw
			DivineNet.saint(8, 0);
			Game.tick(15); // the draw completes
			assertTrue(Reid.drawn(reid));
			// Once drawn, Reid must add more than 10 attack damage over the sheathed baseline.
			assertTrue(p.getAttributeValue(Attributes.ATTACK_DAMAGE) > sheathed + 10);
			DivineNet.saint(16, 0); // M1: the first move of the combo
			Game.tick(5);
			assertEquals(1f, SaintManaTest.last("reid_m1").magnitude());
			// The M1 must have hurt the weak creeper that stands within reach.
			assertTrue(weak.getHealth() < 20);

			// Reid sits in hotbar slot 0, so selecting slot 1 takes her out of the main hand, and
			// she sheathes within a tick.
			p.getInventory().selected = 1; // Reid leaves the hand
			Game.tick(1);
			assertFalse(Reid.drawn(reid));
			p.getInventory().selected = 0;
			// Waits 30 ticks, the gap that is needed between toggles, before asking her to draw
			// again.
			Game.tick(30);
			DivineNet.saint(8, 0);
			Game.tick(14);
			assertTrue(Reid.drawn(reid));
			// Removing the only worthy foe starts the 10-second alone watch that ends with her
			// sheathing.
			foe.discard();
			Game.tick(210); // nobody worthy for 10 s
			assertFalse(Reid.drawn(reid));
			assertTrue(Game.said(p).contains("With nobody worthy near"));
		} finally {
			foe.discard();
			weak.discard();
			defaults(dir);
		}
	}

	@Test
	void afterAWorthyFoeReidStillAnswersForTheWorthySeconds() throws IOException {
		ServerPlayer p = SaintManaTest.saint(1500.5);
		// Sets worthy_seconds to 15, which is 300 ticks.
		config(dir, "[blessed_one.slash]\nworthy_seconds = 15.0\n");
		ItemStack reid = hold(p);
		Mob foe = mob(EntityType.CREEPER, p.level(), p.getX(), 20.5, 400);
		try {
			DivineNet.saint(12, 0); // a slash begun with the foe near
			DivineNet.saint(13, 0);
			foe.discard();
			Game.tick(30);
			DivineNet.saint(8, 0); // nobody worthy in view, yet she answers
			// 30 + 230 = 260 ticks since the foe left, which is still inside the 300 ticks.
			Game.tick(230); // drawn, and alone past alone_seconds
			assertTrue(Reid.drawn(reid));
			// 260 + 60 = 320 ticks, which is past the 300, so she sheathes.
			Game.tick(60); // the 15 s are over
			assertFalse(Reid.drawn(reid));
			assertTrue(Game.said(p).contains("With nobody worthy near"));
		} finally {
			foe.discard();
			defaults(dir);
		}
	}

	@Test
	void onlyASaintDrawsTheToggleWaitsAndStrikingOthersGetsHerRefused() throws IOException {
		// The fresh player has not been granted Sword Saint, so the first draw must be refused
		// without a reid_hilt effect.
		ServerPlayer p = Game.fresh();
		p.setPos(1300.5, 64, 0.5);
		config(dir, "[blessed_one.reid]\nengage_seconds = 1.0\n");
		ItemStack reid = hold(p);
		Mob foe = mob(EntityType.CREEPER, p.level(), p.getX(), 20.5, 400), weak = mob(EntityType.CREEPER, p.level(), p.getX(), 2.5, 20);
		try {
			DivineNet.saint(8, 0);
			Game.tick(20);
			assertFalse(Reid.drawn(reid));
			assertTrue(Game.fx("reid_hilt").isEmpty());

			Game.grant(p, DP.SWORD_SAINT);
			DivineNet.saint(8, 0);
			Game.tick(15);
			DivineNet.saint(8, 0); // within the 30 ticks between toggles
			assertTrue(Reid.drawn(reid));
			Game.tick(15);
			// Thirty ticks after the earlier toggle, this toggle sheathes her and sends one
			// reid_sheathe.
			DivineNet.saint(8, 0);
			assertFalse(Reid.drawn(reid));
			assertEquals(1, Game.fx("reid_sheathe").size());

			Game.tick(30);
			DivineNet.saint(8, 0);
			Game.tick(34);
			// Striking the weak creeper while the worthy one is near gets her refused and
			// sheathed.
			DivineNet.saint(16, 0); // striking the weak one, not the worthy foe
			Game.tick(20);
			assertFalse(Reid.drawn(reid));
			assertTrue(Game.said(p).contains("Reid refuses you"));
			Game.tick(30);
			DivineNet.saint(8, 0); // the foe she was sent home over is refused
			Game.tick(14);
			assertFalse(Reid.drawn(reid));
			assertTrue(Game.said(p).contains("will not leave her sheath"));
		} finally {
			foe.discard();
			weak.discard();
			defaults(dir);
		}
	}

	@Test
	void rustedSwordLiesInEndCityTreasureAndIsRestoredWhenTheDragonDies() {
		ServerPlayer p = Game.fresh();
		p.setPos(1400.5, 64, 0.5);
		// Both tables start empty. Only the end city treasure table should receive the Rusted
		// Sword pool when its load event is posted.
		LootTable treasure = new LootTable(), dungeon = new LootTable();
		Game.L.post(new LootTableLoadEvent(ResourceLocation.withDefaultNamespace("chests/end_city_treasure"), treasure));
		Game.L.post(new LootTableLoadEvent(ResourceLocation.withDefaultNamespace("chests/simple_dungeon"), dungeon));
		LootPool pool = treasure.pools.get(0);
		assertEquals(RustedSword.ITEM.get(), pool.entries.get(0).item());
		// The pool's first condition gives the Rusted Sword a 0.15 chance.
		assertEquals(0.15f, pool.conditions.get(0).probability(), 1e-6);
		assertTrue(dungeon.pools.isEmpty());

		// Slot 3 is in the hotbar (slots 0 to 8), and slot 20 is in the main inventory, so only
		// the first should turn into Reid.
		p.getInventory().setItem(3, new ItemStack(RustedSword.ITEM.get()));
		p.getInventory().setItem(20, new ItemStack(RustedSword.ITEM.get()));
		Mob dragon = mob(EntityType.ENDER_DRAGON, p.level(), p.getX(), 100, 200);
		// 1000 damage kills the 200-health dragon, and its death triggers the restoration.
		dragon.hurt(p.damageSources().generic(), 1000);
		assertTrue(p.getInventory().getItem(3).getItem() instanceof Reid);
		assertTrue(p.getInventory().getItem(20).getItem() instanceof RustedSword, "only the hotbar");
		assertTrue(Game.said(p).contains("Reid is restored"));
		dragon.discard();
	}
}
