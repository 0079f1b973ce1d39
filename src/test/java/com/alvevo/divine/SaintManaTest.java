/*
 * Tests the Saint's mana burst (gathered, then released in a radius) and mana drain (a tap puts
 * the looked-at creature to sleep, a hold heals). It also holds helpers that the other Saint and
 * Reid tests share. config writes the common toml file with Od Lagna switched off and reloads the
 * configs. defaults deletes that file and reloads, and every test calls it in its finally block.
 * saint makes a Sword Saint, mob spawns a creature with set health and no protection roll, and
 * last returns the newest effect message of a kind.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Saint's mana burst and mana drain. Also holds the helpers of the Saint/Reid tests. */
class SaintManaTest {
	@TempDir
	Path dir;

	/** Loads the common config: Od Lagna off (no chance blessings mid-test) and the given toml. */
	static void config(Path dir, String toml) throws IOException {
		// Each call overwrites the whole file, so a test that changes its config must repeat every
		// earlier setting it still needs.
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[blessed_one.od_lagna]\nenabled = 0.0\n" + toml);
		Game.L.container.loadConfigs(dir);
	}

	static void defaults(Path dir) throws IOException {
		// deleteIfExists does not throw when the file was never written.
		Files.deleteIfExists(dir.resolve("reauthdivine-common.toml"));
		Game.L.container.loadConfigs(dir);
	}

	/** A fresh Sword Saint standing alone at x 64 0.5, looking along +z. */
	static ServerPlayer saint(double x) {
		ServerPlayer p = Game.fresh();
		p.setPos(x, 64, 0.5);
		Game.grant(p, DP.SWORD_SAINT);
		return p;
	}

	/** A mob born without protections. */
	static <T extends Mob> T mob(EntityType<T> type, Level level, double x, double z, double health) {
		T e = type.create(level);
		// Marks the protection roll as already made, so the spawned mob gets no protections by
		// chance.
		e.getPersistentData().putBoolean("reauthdivine:rolled", true);
		// The max health is raised first, because setHealth clamps to the current maximum. A 400
		// set against a default 20 maximum would otherwise become 20.
		e.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(health);
		e.setHealth((float) health);
		e.setPos(x, 64, z);
		level.addFreshEntity(e);
		return e;
	}

	/**
	 * Returns the newest recorded message of the kind. The list lookup throws when no message of
	 * that kind was recorded.
	 */
	static DivineNet.FxMsg last(String kind) {
		List<DivineNet.FxMsg> all = Game.fx(kind);
		return all.get(all.size() - 1);
	}

	@Test
	void burstHurtsAndPushesWhatIsInReachAndDrainPutsTheLookedAtToSleep() throws IOException {
		ServerPlayer p = saint(2000.5);
		config(dir, "");
		// Near is 3 blocks ahead and far is 14 blocks ahead, so only near lies within the full
		// radius of 10.
		Mob near = mob(EntityType.CREEPER, p.level(), p.getX(), 3.5, 20), far = mob(EntityType.CREEPER, p.level(), p.getX(), 14.5, 20);
		try {
			DivineNet.saint(3, 0);
			Game.tick(60); // fully gathered: the whole radius of 10
			DivineNet.saint(15, 0);
			assertTrue(near.getHealth() < 20 && near.getDeltaMovement().z > 0, "hurt and pushed away");
			assertEquals(20, far.getHealth());
			assertEquals(10f, last("mana_burst").magnitude(), 1e-4);
			// 900 ticks is the 45-second burst cooldown.
			assertEquals(900f, last("cd:mana_burst").magnitude());

			DivineNet.saint(4, 0); // tap: the looked-at creature sleeps
			assertTrue(near.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && near.hasEffect(MobEffects.WEAKNESS)
					&& near.hasEffect(MobEffects.BLINDNESS));
			assertEquals(near.getId(), (int) last("mana_drain").magnitude());

			p.setHealth(5);
			DivineNet.saint(14, 0); // hold: heals, halves the other waits, ends the burst's
			// The held drain heals 8 points: 5 becomes 13.
			assertEquals(13f, p.getHealth(), 1e-4);
			assertEquals(300f, last("cd:mana_drain").magnitude());
			// The burst's cooldown is ended at 0, so the following burst goes through and makes
			// two mana_burst messages in all.
			assertEquals(0f, last("cd:mana_burst").magnitude());
			DivineNet.saint(3, 0);
			DivineNet.saint(15, 0);
			assertEquals(2, Game.fx("mana_burst").size());
		} finally {
			near.discard();
			far.discard();
			defaults(dir);
		}
	}

	@Test
	void burstCancelsWhenTheHandChangesAndItsCooldownRefusesTheNext() throws IOException {
		ServerPlayer p = saint(2100.5);
		config(dir, "");
		try {
			DivineNet.saint(3, 0);
			// Changing the held item between the gather and the release must cancel the burst.
			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
			DivineNet.saint(15, 0);
			assertEquals(1, Game.fx("burst_cancel").size());
			assertTrue(Game.fx("mana_burst").isEmpty());

			DivineNet.saint(3, 0);
			DivineNet.saint(15, 0); // tapped with a sword: min radius 4 x 1.5
			assertEquals(6f, last("mana_burst").magnitude(), 1e-4);
			DivineNet.saint(3, 0);
			DivineNet.saint(15, 0);
			// The third burst hits the 45-second cooldown from the second one, so only one burst
			// is recorded.
			assertEquals(1, Game.fx("mana_burst").size());
			assertTrue(Game.said(p).contains("Ready in 45s"), Game.said(p));
		} finally {
			defaults(dir);
		}
	}
}
