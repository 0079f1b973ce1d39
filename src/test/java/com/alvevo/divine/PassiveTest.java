/*
 * Checks passive protections that act on server ticks without a move: attribute modifiers from
 * stat auras, timed upkeep such as washing and effect clamping, standing on water, growth, alerts
 * and item appraisal. Each test puts the player at its own x coordinate, changes blocks or day
 * time there, and restores them in finally. After each test, quiet() clears the session and the
 * HUD. speed() and damage() read the protection modifiers and return 0 when one is absent.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Stat auras, upkeep, evaluation. */
class PassiveTest {
	/** Ends the session and lets the client's HUD notices and scenes run out, so later tests find a quiet screen. */
	static void quiet() {
		// The loop renders the HUD once per round and returns as soon as nothing is filled. It
		// ticks 20 between rounds, for at most 100 rounds, or 2000 ticks.
		if (Game.L.player != null) Game.L.logout(Game.L.player);
		for (int i = 0; i < 100; i++) {
			GuiGraphics g = new GuiGraphics();
			Game.L.post(new RenderGuiEvent.Post(g, DeltaTracker.of(0)));
			if (g.fills == 0) return;
			Game.tick(20);
		}
	}

	@AfterEach
	void after() {
		quiet();
	}

	static double speed(ServerPlayer p) {
		// Reads only the Mods.SPEED modifier, so other speed modifiers are not counted.
		AttributeModifier m = p.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(Mods.SPEED);
		return m == null ? 0 : m.amount();
	}

	static double damage(ServerPlayer p) {
		AttributeModifier m = p.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(Mods.DAMAGE);
		return m == null ? 0 : m.amount();
	}

	static void put(ServerLevel l, BlockPos at, boolean water) {
		// Flag 3 updates neighbours and sends the change to clients.
		l.setBlock(at, (water ? Blocks.WATER : Blocks.AIR).defaultBlockState(), 3);
	}

	@Test
	void aurasFollowTheHeldProtectionsAndTheSky() {
		ServerPlayer p = Game.fresh();
		ServerLevel l = p.serverLevel();
		long time = l.getDayTime();
		BlockPos roof = new BlockPos(300, 70, 0);
		p.setPos(300.5, 64, 0.5);
		Game.grant(p, DP.SUN, DP.SWIFT_RUNNING, DP.WEARING_LAYERS);
		try {
			// Morning light with nothing overhead gives speed 0.15, damage 0.15 and armor 1.
			l.setDayTime(1000);
			Game.tick(10);
			assertEquals(0.15, speed(p), 1e-6);
			assertEquals(0.15, damage(p), 1e-6);
			assertEquals(1, p.getArmorValue());
			p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100)); // a new buff under the sun lasts half again
			assertEquals(150, p.getEffect(MobEffects.INVISIBILITY).getDuration());
			// A stone roof six blocks above cuts off the sky: speed falls to 0.1 and the damage
			// bonus to 0.
			l.setBlock(roof, Blocks.STONE.defaultBlockState(), 3);
			Game.tick(10);
			assertEquals(0.1, speed(p), 1e-6);
			assertEquals(0, damage(p), 1e-6);
		} finally {
			put(l, roof, false);
			l.setDayTime(time);
		}
	}

	@Test
	void isolationCountsAlliesButNotFoes() {
		ServerPlayer p = Game.fresh();
		ServerPlayer o = Game.other();
		try {
			p.setPos(320.5, 64, 0.5);
			Game.grant(p, DP.ISOLATION);
			Game.tick(10);
			// Alone, Isolation gives 0.25 damage. o two blocks away removes it until o's attack
			// makes o count as a foe.
			assertEquals(0.25, damage(p), 1e-6);
			o.setPos(322.5, 64, 0.5);
			Game.tick(10);
			assertEquals(0, damage(p), 1e-6);
			p.hurt(o.damageSources().playerAttack(o), 1);
			Game.tick(10);
			assertEquals(0.25, damage(p), 1e-6);
		} finally {
			Game.L.logout(o);
		}
	}

	@Test
	void upkeepWashesClampsAndTrains() {
		ServerPlayer p = Game.fresh();
		ServerLevel l = p.serverLevel();
		p.setPos(340.5, 64, 0.5);
		BlockPos feet = p.blockPosition();
		Game.grant(p, DP.LAUNDRY, DP.PANACEA, DP.SUNBURN, DP.TRAINING);
		try {
			put(l, feet, true);
			// With water at the feet, blindness and fire are washed off within 20 ticks and poison
			// is cut to at most 60 ticks. Invisibility runs on: 1000 less 20 is 980.
			p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 600));
			p.addEffect(new MobEffectInstance(MobEffects.POISON, 1000));
			p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 1000));
			p.setRemainingFireTicks(200);
			Game.tick(20);
			assertFalse(p.hasEffect(MobEffects.BLINDNESS));
			assertFalse(p.isOnFire());
			assertTrue(p.getEffect(MobEffects.POISON).getDuration() <= 60);
			assertTrue(p.getEffect(MobEffects.INVISIBILITY).getDuration() > 900);
			put(l, feet, false);
			// Seven moves of 10 blocks, 20 ticks apart, must earn exactly one experience point.
			for (int i = 0; i < 7; i++) {
				p.setPos(p.getX() + 10, 64, 0.5);
				Game.tick(20);
			}
			assertEquals(1, p.totalExperience);
		} finally {
			put(l, feet, false);
		}
	}

	@Test
	void waterBreathingAndWalkingOnLakes() {
		ServerPlayer p = Game.fresh();
		ServerLevel l = p.serverLevel();
		BlockPos feet = new BlockPos(360, 64, 0);
		p.setPos(360.5, 64.5, 0.5);
		p.setOnGround(false);
		p.setAirSupply(100);
		Game.grant(p, DP.LAKES);
		try {
			put(l, feet, true);
			Game.tick(1);
			// From y 64.5 above a single water block at y 64, one tick puts p on the surface at 64
			// + 8/9 and on the ground.
			assertEquals(64 + 8 / 9f, p.getY(), 1e-4);
			assertTrue(p.onGround());
			put(l, feet.above(), true); // deep water: no standing on it, but Waterplay breathes
			p.setPos(360.5, 64.0, 0.5);
			Game.grant(p, DP.WATERPLAY);
			// Over 100 ticks in two-deep water, p stays at y 64 and air climbs from 100 to over
			// 280.
			Game.tick(100);
			assertEquals(64.0, p.getY(), 1e-6);
			assertTrue(p.getAirSupply() > 280, "breath comes back faster than the water takes it: " + p.getAirSupply());
		} finally {
			put(l, feet, false);
			put(l, feet.above(), false);
		}
	}

	@Test
	void vegetationStillTendsSaplingsBesideGardening() {
		ServerPlayer p = Game.fresh();
		ServerLevel l = p.serverLevel();
		p.setPos(440.5, 64, 0.5);
		Game.grant(p, DP.GARDENING, DP.VEGETATION);
		BlockPos feet = p.blockPosition();
		try {
			// Fills a 17 by 5 by 17 box around the feet with oak saplings, and the finally block
			// clears the same box.
			for (BlockPos at : BlockPos.betweenClosed(feet.offset(-8, -2, -8), feet.offset(8, 2, 8)))
				l.setBlock(at, Blocks.OAK_SAPLING.defaultBlockState(), 3);
			Game.tick(200);
			assertFalse(Game.fx("grow").isEmpty());
		} finally {
			for (BlockPos at : BlockPos.betweenClosed(feet.offset(-8, -2, -8), feet.offset(8, 2, 8))) put(l, at, false);
		}
	}

	@Test
	void doubtFeelsOnlyWhatHuntsYou() {
		ServerPlayer p = Game.fresh();
		p.setPos(380.5, 64, 0.5);
		Game.grant(p, DP.DOUBT);
		Creeper calm = Game.spawn(EntityType.CREEPER, p, 384, 64, 0);
		Creeper hunter = Game.spawn(EntityType.CREEPER, p, 386, 64, 0);
		try {
			hunter.setTarget(p);
			Game.tick(10);
			// Only the creeper targeting p produces an alert. The calm one, which is nearer, does
			// not.
			assertEquals(java.util.List.of(hunter.getId()), Game.fx("alert").stream().map(DivineNet.FxMsg::entityId).toList());
		} finally {
			calm.discard();
			hunter.discard();
		}
	}

	@Test
	void evaluationAppraisesTheHeldItemAndLendsABonus() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.EVALUATION);
		ItemStack sword = new ItemStack(Items.IRON_SWORD);
		sword.setDamageValue(sword.getMaxDamage() / 2);
		// Half of the iron sword's 250 durability is 125, so condition is 100 - 125*100/250 = 50.
		int condition = 100 - sword.getDamageValue() * 100 / sword.getMaxDamage();
		p.setItemSlot(EquipmentSlot.MAINHAND, sword);
		Game.tick(10);
		assertTrue(Game.said(p).contains(condition + "% condition - Plain"), Game.said(p));
		// The bonus is 0.05 times the remaining fraction, 0.05 * (1 - 125/250) = 0.025, and it is
		// also added to a break speed of 1.
		double bonus = 0.05 * (1 - (double) sword.getDamageValue() / sword.getMaxDamage());
		assertEquals(bonus, damage(p), 1e-6);
		assertEquals(1 + bonus, Game.L.post(new PlayerEvent.BreakSpeed(p, 1f)).getNewSpeed(), 1e-5);
		p.messages.clear();
		// With messages cleared, another 10 ticks with the same sword must not repeat the
		// appraisal.
		Game.tick(10);
		assertFalse(Game.said(p).contains("condition"));
	}
}
