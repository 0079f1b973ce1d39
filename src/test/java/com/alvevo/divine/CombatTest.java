/*
 * Drives the combat protections through the same events and damage calls the game uses, then
 * checks the exact health that results. Expected values are written as the products of their
 * factors, so each multiplier stays visible. The strike helper posts the attack event before
 * dealing damage, which lets a cancelled attack be observed as no damage. Each test discards the
 * mobs it spawns in a finally block.
 */
package com.alvevo.divine;

import static com.alvevo.divine.StealthAndOrdersTest.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Defense, and offense in melee. */
class CombatTest {
	@AfterEach
	void after() {
		PassiveTest.quiet();
	}

	/** The player's attack, as the game runs it. */
	static boolean strike(ServerPlayer p, LivingEntity t, float dmg) {
		// The && short-circuits, so an attack event that some handler cancels deals no damage at
		// all and the method returns false.
		return !Game.L.post(new AttackEntityEvent(p, t)).isCanceled() && t.hurt(p.damageSources().playerAttack(p), dmg);
	}

	static DamageSource fire(ServerPlayer p) {
		// Looks up the vanilla in_fire damage type by its key, so the hit is fire damage from the
		// world rather than from any attacker.
		return p.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("in_fire")));
	}

	static void hold(ServerPlayer p, ItemStack s) {
		p.setItemSlot(EquipmentSlot.MAINHAND, s);
	}

	@Test
	void defenseTurnsAsideFireFallsPoisonAndDeath() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SUNBURN, DP.SHOELACES, DP.WATER, DP.ANTI_MALIGNANCE, DP.INDOMITABILITY);
		// With these grants, fire and fall damage are refused outright and health stays at 20.
		assertFalse(p.hurt(fire(p), 5));
		assertFalse(p.causeFallDamage(6, 1, p.damageSources().fall()));
		assertEquals(20, p.getHealth());
		p.setHealth(10);
		p.heal(2);
		// A heal of 2 from 10 lands as 2.6, so healing here is scaled by 1.3.
		assertEquals(12.6f, p.getHealth(), 1e-4);
		assertFalse(p.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
		p.hurt(p.damageSources().generic(), 100);
		// A 100-point hit leaves exactly 1 health instead of killing the player.
		assertEquals(1, p.getHealth());
		assertTrue(Game.said(p).contains("Indomitable!"));
		// Right after that save, a further hit is refused entirely.
		assertFalse(p.hurt(p.damageSources().generic(), 5));
		Game.tick(61); // the breath is over and the cooldown still runs: no second save
		p.hurt(p.damageSources().generic(), 100);
		assertFalse(p.isAlive());
	}

	@Test
	void elementalReductionsMultiplyAndAdapt() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FIRE_AVOIDANCE, DP.FIREPLAY, DP.ADAPTABILITY);
		p.hurt(fire(p), 10);
		// The reductions multiply: a 10-point fire hit does 10 × 0.2 × 0.67 = 1.34 damage.
		assertEquals(20 - 10 * 0.2f * 0.67f, p.getHealth(), 1e-4);
		p.hurt(fire(p), 10);
		// The total loss becomes 1.34 × 1.92, so the second fire hit does 1.34 × 0.92 ≈ 1.23:
		// repeated hits of one element hurt less. The magic hit below takes its full 10.
		assertEquals(20 - 10 * 0.2f * 0.67f * 1.92f, p.getHealth(), 1e-4);
		p.setHealth(20);
		p.hurt(p.damageSources().magic(), 10);
		assertEquals(10, p.getHealth(), 1e-4);
	}

	@Test
	void phoenixRaisesOnceAndIsSpent() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.PHOENIX);
		p.addEffect(new MobEffectInstance(MobEffects.POISON, 600));
		p.hurt(p.damageSources().generic(), 100);
		// The killing blow restores full health and clears the poison, and the protection is
		// removed so it can work only once.
		assertEquals(20, p.getHealth());
		assertFalse(p.hasEffect(MobEffects.POISON));
		assertFalse(DP.PHOENIX.heldBy(p));
		assertTrue(Game.said(p).contains("You rise from the ashes!"));
		assertFalse(p.hurt(p.damageSources().generic(), 5));
	}

	@Test
	void swordSaintParriesThenCannotStrikeAtOnce() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SWORD_SAINT);
		hold(p, new ItemStack(Items.IRON_SWORD));
		Creeper c = plain(EntityType.CREEPER, p, 2.5, 0.5);
		try {
			assertFalse(p.hurt(p.damageSources().mobAttack(c), 6));
			assertEquals(1, Game.fx("parry").size());
			// Right after a parry, the player's own attack event is cancelled; 8 ticks later it
			// goes through again.
			assertTrue(Game.L.post(new AttackEntityEvent(p, c)).isCanceled());
			Game.tick(8);
			assertFalse(Game.L.post(new AttackEntityEvent(p, c)).isCanceled());
		} finally {
			c.discard();
		}
	}

	@Test
	void initiativeAndWeaponGodStrengthenAMeleeBlow() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.INITIATIVE, DP.WEAPON_GOD);
		hold(p, new ItemStack(Items.IRON_SWORD));
		Creeper c = plain(EntityType.CREEPER, p, 2.5, 0.5);
		try {
			strike(p, c, 4);
			assertEquals(20 - 4 * 1.35f * 1.25f, c.getHealth(), 1e-4);
			strike(p, c, 4);
			// The first blow does 4 × 1.35 × 1.25 = 6.75. The second does only 5 = 4 × 1.25, so
			// the 1.35 factor applies to the opening blow alone.
			assertEquals(20 - 4 * 1.35f * 1.25f - 5, c.getHealth(), 1e-4);
		} finally {
			c.discard();
		}
	}

	@Test
	void unarmedFloorAndSwordBonusOnlyInTheirHands() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.UNARMED_COMBAT, DP.SWORD_SAINT);
		Creeper c = plain(EntityType.CREEPER, p, 2.5, 0.5);
		try {
			strike(p, c, 1);
			// An empty hand striking for 1 takes the creeper from 20 to 13: bare-handed blows are
			// raised to at least 7.
			assertEquals(13, c.getHealth(), 1e-4);
			hold(p, new ItemStack(Items.IRON_SWORD));
			strike(p, c, 4);
			// With a sword, 4 becomes 5.6 (× 1.4). The axe blow below adds exactly 4, and the
			// arrow exactly 1: neither gets a bonus.
			assertEquals(13 - 5.6f, c.getHealth(), 1e-4);
			Game.tick(8);
			hold(p, new ItemStack(Items.IRON_AXE));
			strike(p, c, 4);
			assertEquals(13 - 9.6f, c.getHealth(), 1e-4);
			c.hurt(p.damageSources().source(DamageTypes.ARROW, null, p), 1); // not a melee blow
			assertEquals(13 - 10.6f, c.getHealth(), 1e-4);
		} finally {
			c.discard();
		}
	}

	@Test
	void repetitionGrowsWithTheSameItemAndRestartsOnAnother() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.REPETITION);
		hold(p, new ItemStack(Items.IRON_SWORD));
		Creeper c = plain(EntityType.CREEPER, p, 2.5, 0.5);
		try {
			for (int i = 0; i < 3; i++) strike(p, c, 2);
			// Three blows of 2 remove 6.24 in total, 3.12 times the base and more than 3, so the
			// bonus grows with each repeat of the same item. The single axe blow then removes
			// exactly 2.
			assertEquals(20 - 2 * 3.12f, c.getHealth(), 1e-4);
			hold(p, new ItemStack(Items.IRON_AXE));
			strike(p, c, 2);
			assertEquals(20 - 2 * 4.12f, c.getHealth(), 1e-4);
		} finally {
			c.discard();
		}
	}
}
