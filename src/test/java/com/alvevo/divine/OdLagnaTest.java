/*
 * Tests od_lagna, under which a Sword Saint is granted protections as events call for them. Each
 * test writes a common config with the unasked chance at 1 and the misfire chance at 0, so every
 * qualifying event grants at once. It then posts events such as a finished milk bucket, bone meal,
 * a lethal hit, or a saint message with Reid in hand, and checks held protections, chat and fx.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.divine.DivineRoll;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OdLagnaTest {
	/** The world always answers at once: chance 1, never misfires; more od_lagna lines after. */
	static void config(Path dir, String more) throws Exception {
		// Text passed in more is appended after the od_lagna header, so its keys land in that
		// table.
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[general]\nawakeningScene = false\n" // no HUD notice left behind
				+ "[blessed_one.od_lagna]\nunasked_chance = 1.0\nmisfire_chance = 0.0\nrarity_uncommon = 1.0\n" + more);
		Game.L.container.loadConfigs(dir);
	}

	static void drinkMilk(ServerPlayer p) {
		Game.L.post(new LivingEntityUseItemEvent.Finish(p, new ItemStack(Items.MILK_BUCKET), 0, ItemStack.EMPTY));
	}

	/** Tea after milk, the Phoenix at a lethal blow, Unarmed Combat at the first fist with a sheathed Reid. */
	@Test
	void theWorldGivesTheSwordSaintWhatHeNeeds(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SWORD_SAINT);
		try {
			config(dir, "");
			drinkMilk(p);
			assertTrue(DP.TEA_CEREMONIES.heldBy(p));
			assertTrue(Game.said(p).contains("Awakened: Divine Protection of Tea Ceremonies"));
			assertEquals(1, Game.fx("blessing").size());

			// 1000 damage would kill. Phoenix is awakened and spent at once, leaving p at full
			// health.
			p.hurt(p.damageSources().generic(), 1000);
			assertFalse(p.isDeadOrDying());
			assertEquals(p.getMaxHealth(), p.getHealth());
			assertTrue(Game.said(p).contains("Awakened: Divine Protection of the Phoenix"));
			assertFalse(DP.PHOENIX.heldBy(p), "spent in the rise");
			assertTrue(Game.said(p).contains("You rise from the ashes!"));
			Game.tick(1);
			assertEquals(1, Game.fx("phoenix").size());

			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Reid.ITEM.get()));
			DivineNet.saint(17, -1);
			assertTrue(DP.UNARMED_COMBAT.heldBy(p));
		} finally {
			// Reloads from dir/defaults, to which nothing was written, instead of from the file
			// written here.
			Game.L.container.loadConfigs(dir.resolve("defaults"));
		}
	}

	/** Rules: only the Saint is answered; a blessing waits out the cooldown, then comes; od_lagna off gives nothing, not even the Phoenix. */
	@Test
	void odLagnaAnswersOnlyTheSaintBetweenWaitsWhileEnabled(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		try {
			config(dir, "cooldown_seconds = 1.0\nretry_seconds = 0.0\n");
			drinkMilk(p);
			assertFalse(DP.TEA_CEREMONIES.heldBy(p), "not a Saint");
			Game.grant(p, DP.SWORD_SAINT);
			drinkMilk(p);
			// The bone meal comes within the one-second cooldown after the tea blessing, so
			// Vegetation is held back.
			Game.L.post(new BonemealEvent(p));
			assertTrue(DP.TEA_CEREMONIES.heldBy(p));
			assertFalse(DP.VEGETATION.heldBy(p), "the wait between blessings");
			// 25 ticks outlasts the 1 second (20 ticks) cooldown, and with retry 0 the waiting
			// blessing is then given.
			Game.tick(25);
			assertTrue(DP.VEGETATION.heldBy(p), "given once the wait is over");

			// enabled = 0.0 switches od_lagna off. The file is rewritten, so the cooldown line is
			// gone too.
			config(dir, "retry_seconds = 0.0\nenabled = 0.0\n");
			DivineRoll.revoke(p, DP.TEA_CEREMONIES.id);
			drinkMilk(p);
			assertFalse(DP.TEA_CEREMONIES.heldBy(p), "od_lagna off");
			p.hurt(p.damageSources().generic(), 1000);
			assertTrue(p.isDeadOrDying(), "no Phoenix when the world does not bless");
			assertFalse(DP.PHOENIX.heldBy(p));
		} finally {
			Game.L.container.loadConfigs(dir.resolve("defaults"));
		}
	}
}
