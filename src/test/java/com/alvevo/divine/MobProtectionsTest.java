/*
 * Checks protections on mobs. A freshly spawned mob draws one protection and records its id in a
 * persistent-data list, while a mob whose data is already marked rolled keeps the list it carries.
 * saved() builds such a mob as if it were loaded from disk. The tests then check that listed
 * protections act (fire refused, a lethal blow survived, armor, an effect refused) and that a
 * disabled one is skipped. After each test, PassiveTest.quiet() ends the session.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mobs draw a protection once, keep it in their data, and use it. */
class MobProtectionsTest {
	@AfterEach
	void after() {
		PassiveTest.quiet();
	}

	/**
	 * Persistent-data key of the list of protection id strings.
	 */
	static final String KEY = "reauthdivine:protections";

	/** A creeper loaded from saved data that already holds these protections. */
	static Creeper saved(ServerPlayer p, DP... dps) {
		Creeper c = EntityType.CREEPER.create(p.level());
		ListTag list = new ListTag();
		for (DP dp : dps) list.add(StringTag.valueOf(dp.id.toString()));
		// The rolled flag and the list are set before addFreshEntity, so the mob enters the level
		// as one already holding these protections.
		c.getPersistentData().putBoolean("reauthdivine:rolled", true);
		c.getPersistentData().put(KEY, list);
		c.setPos(p.getX() + 3, p.getY(), p.getZ());
		p.level().addFreshEntity(c);
		return c;
	}

	@Test
	void aMobDrawsOnceAndKeepsWhatItDrew(@TempDir Path dir) throws IOException {
		ServerPlayer p = Game.fresh();
		Creeper born, kept;
		try {
			// Chance 1.0 is in force only while the two creepers are added, and it is reset before
			// any check runs.
			ConfigTest.load(dir, "[protections.mobs]\nchance = 1.0\n", "");
			born = Game.spawn(EntityType.CREEPER, p, 4, 64, 0);
			kept = saved(p, DP.SUNBURN, DP.PHOENIX); // drawn before: never drawn again
		} finally {
			ConfigTest.reset(dir);
		}
		try {
			ListTag drawn = born.getPersistentData().getList(KEY, Tag.TAG_STRING);
			assertEquals(1, drawn.size());
			assertTrue(DP.of(ResourceLocation.parse(drawn.getString(0))).heldBy(born));
			assertFalse(kept.hurt(CombatTest.fire(p), 5));
			// The lethal hit is survived at full health 20 by spending Phoenix, which leaves one
			// id in the list.
			kept.hurt(p.damageSources().generic(), 100);
			assertTrue(kept.isAlive());
			assertEquals(20, kept.getHealth());
			assertFalse(DP.PHOENIX.heldBy(kept));
			assertEquals(1, kept.getPersistentData().getList(KEY, Tag.TAG_STRING).size());
		} finally {
			born.discard();
			kept.discard();
		}
	}

	@Test
	void mobPowersArmorRefuseAndSaveOnce() {
		ServerPlayer p = Game.fresh();
		Creeper c = saved(p, DP.WEARING_LAYERS, DP.ANTI_MALIGNANCE, DP.INDOMITABILITY);
		try {
			assertEquals(1, c.getArmorValue());
			assertFalse(c.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
			c.hurt(p.damageSources().generic(), 100);
			assertEquals(1, c.getHealth());
			// After 61 ticks, a second lethal hit kills, so the save works only once here.
			Game.tick(61);
			c.hurt(p.damageSources().generic(), 100);
			assertFalse(c.isAlive());
		} finally {
			c.discard();
		}
	}

	@Test
	void aDisabledProtectionIsNotLoaded(@TempDir Path dir) throws IOException {
		ServerPlayer p = Game.fresh();
		Creeper c = null;
		try {
			ConfigTest.load(dir, "[general]\ndisabled = [\"sunburn\"]\n", "");
			c = saved(p, DP.SUNBURN);
			assertTrue(c.hurt(CombatTest.fire(p), 5));
		} finally {
			ConfigTest.reset(dir);
			if (c != null) c.discard();
		}
	}
}
