/*
 * Tests Ambushing (a tap marks the creature targeting the player and vanishes, or switches passive
 * stealth on) and Coercion (a tap opens an order menu for a mob or a person). It also holds
 * helpers that other tests use. at places a player looking along +z, face turns a player's eyes
 * toward an entity, and plain spawns a mob without a protection roll. seen posts the visibility
 * event and returns the resulting modifier. Each test stands far out along x, and the finally
 * blocks discard the spawned mobs and log out the second player.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingEvent.LivingVisibilityEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import org.junit.jupiter.api.Test;

import com.alvevo.divine.client.CoerceScreen;

/** Ambushing and Coercion; also holds small helpers that other tests share. */
class StealthAndOrdersTest {
	/** The player stands at x 64 0.5 looking along +z, away from what other tests leave near the spawn. */
	static ServerPlayer at(ServerPlayer p, double x) {
		// A yaw and pitch of 0 look along +z, the direction the tests place their targets in.
		p.moveTo(x, 64, 0.5, 0, 0);
		return p;
	}

	/** Turns the player's eyes onto the middle of e. */
	static void face(ServerPlayer p, Entity e) {
		Vec3 d = e.getBoundingBox().getCenter().subtract(p.getEyePosition());
		// Minecraft's yaw is 0 along +z and 90 along -x, hence atan2(-dx, dz). A target straight
		// ahead along +z gives atan2(0, 1) = 0.
		p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
		// Pitch is negative when looking up, so the angle from asin(dy / distance) is negated.
		p.setXRot((float) -Math.toDegrees(Math.asin(d.y / d.length())));
	}

	/** A mob at x 64 z whose protection roll is already made (none), so chance plays no part. */
	static <T extends Mob> T plain(EntityType<T> type, ServerPlayer near, double x, double z) {
		T m = type.create(near.level());
		m.getPersistentData().putBoolean("reauthdivine:rolled", true);
		m.setPos(x, 64, z);
		near.level().addFreshEntity(m);
		return m;
	}

	static double seen(ServerPlayer p) {
		// Posts a visibility event with no looking entity and a starting modifier of 1.0, then
		// returns the modifier that the listeners leave. 1.0 means fully seen.
		return Game.L.post(new LivingVisibilityEvent(p, null, 1.0)).getVisibilityModifier();
	}

	@Test
	void ambushingMarksThePreyAndVanishes() {
		ServerPlayer p = at(Game.fresh(), 16000.5);
		Game.grant(p, DP.AMBUSHING);
		// The prey stands 6 blocks ahead and targets the player before the vanish.
		Creeper prey = plain(EntityType.CREEPER, p, 16000.5, 6.5);
		prey.setTarget(p);
		try {
			DivineNet.move(Moves.TAP);
			Game.tick(10);
			assertEquals(prey.getId(), Game.fx("prey").get(0).entityId());
			assertTrue(p.isInvisible());
			assertNull(prey.getTarget(), "the prey lost the hunter");
			DivineNet.move(Moves.TAP);
			assertEquals(1, Game.fx("prey").size(), "the vanish waits for its cooldown");
			assertTrue(Game.said(p).contains("Ready in"));
		} finally {
			prey.discard();
		}
	}

	@Test
	void passiveStealthHidesTheStillUntilTheyStrike() {
		ServerPlayer p = at(Game.fresh(), 16200.5);
		Game.grant(p, DP.AMBUSHING);
		assertEquals(1.0, seen(p), "stealth starts off");
		DivineNet.move(Moves.TAP); // nothing in sight: the move switches stealth on
		assertTrue(Game.said(p).contains("stealth on"));
		// Standing still with stealth on cuts the visibility to 0.2.
		assertEquals(0.2, seen(p), 1e-9);
		p.setDeltaMovement(0.3, 0, 0);
		assertEquals(1.0, seen(p), "moving shows you");
		p.setDeltaMovement(Vec3.ZERO);
		// 21 ticks is just past one second of standing still.
		Game.tick(21);
		assertTrue(p.isInvisible(), "a second still: vanished");
		Creeper c = plain(EntityType.CREEPER, p, 16200.5, 2.5);
		// Posts the attack event a swing raises, which must end the invisibility.
		Game.L.post(new AttackEntityEvent(p, c));
		Game.tick(1);
		c.discard();
		assertFalse(p.isInvisible(), "a swing reveals");
	}

	@Test
	void theOrderMenuGuardsTheCaster() {
		ServerPlayer p = at(Game.fresh(), 16400.5);
		ServerPlayer foe = Game.other();
		foe.moveTo(16404.5, 64, 0.5, 0, 0);
		Game.grant(p, DP.COERCION);
		Creeper c = plain(EntityType.CREEPER, p, 16400.5, 5.5);
		try {
			Game.tick(1);
			DivineNet.move(Moves.TAP);
			// The tap opens the order menu as the client screen, and pressing GUARD closes it.
			CoerceScreen menu = assertInstanceOf(CoerceScreen.class, Game.L.mc.screen);
			((Button) menu.widgets.get(Orders.GUARD)).onPress();
			assertNull(Game.L.mc.screen);
			Game.tick(10);
			// The creeper's navigation goal sits exactly on the player's position.
			assertEquals(0, c.getNavigation().getGoal().distanceTo(p.position()), 1e-9, "it follows");
			c.setTarget(p);
			assertNull(c.getTarget(), "never on its master");
			// A hit from the foe must turn the guarding creeper onto the foe.
			p.hurt(p.damageSources().playerAttack(foe), 1);
			assertSame(foe, c.getTarget(), "but on who strikes him");
		} finally {
			c.discard();
			Game.L.logout(foe);
		}
	}

	@Test
	void aStoppedPersonCannotStrikeAndAnOrderWaitsForNoOne() {
		ServerPlayer p = at(Game.fresh(), 16600.5);
		ServerPlayer o = Game.other();
		o.moveTo(16600.5, 64, 5.5, 0, 0);
		Game.grant(p, DP.COERCION);
		try {
			Game.tick(1);
			DivineNet.move(Moves.TAP);
			assertEquals(1f, Game.fx("coerce_menu").get(0).magnitude(), "a person's menu");
			// 201 ticks is past the 200-tick limit within which an order from the menu still goes
			// through.
			Game.tick(201);
			((Button) Game.L.mc.screen.widgets.get(Orders.P_STOP)).onPress();
			assertFalse(Game.said(o).contains("Stop!"), "asked too long ago");
			DivineNet.move(Moves.TAP);
			((Button) Game.L.mc.screen.widgets.get(Orders.P_STOP)).onPress();
			assertTrue(Game.said(o).contains("Stop!"));
			// Once stopped, the other player's attack is refused, so hurt returns false and the 20
			// health stays.
			assertFalse(p.hurt(p.damageSources().playerAttack(o), 4));
			assertEquals(20f, p.getHealth());
			DivineNet.move(Moves.TAP);
			assertEquals(2, Game.fx("coerce_menu").size(), "no menu while the order cools down");
		} finally {
			Game.L.logout(o);
		}
	}
}
