/*
 * Checks the death-god wounds. A player's melee hit marks a mob, the mark blocks healing and
 * reopens for small damage over ticks, and move 0 tears every mark at once for 5 damage before
 * starting a wait. The second test shows that magic leaves no mark, that a move with nothing to
 * tear starts no wait, and that losing the protection drops the marks.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.divine.DivineRoll;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.Test;

class DeathGodTest {
	/** A plain mob standing on the ground at x 64 z. */
	static <T extends Mob> T grounded(EntityType<T> type, ServerPlayer near, double x, double z) {
		T e = StealthAndOrdersTest.plain(type, near, x, z);
		// The on-ground flag is set directly instead of waiting for the mob to settle.
		e.setOnGround(true);
		return e;
	}

	@Test
	void hitsMarkWoundsThatReopenUntilTheMoveTearsThemAll() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.DEATH_GOD);
		Creeper a = grounded(EntityType.CREEPER, p, 0.5, 3.5), b = grounded(EntityType.CREEPER, p, 3.5, 0.5);
		try {
			a.hurt(p.damageSources().playerAttack(p), 4);
			b.hurt(p.damageSources().playerAttack(p), 4);
			// Each marked mob produces one wound effect, so two hits on two mobs give 2.
			assertEquals(2, Game.fx("wound").size());
			a.heal(2); // the wasting: no healing
			assertEquals(16, a.getHealth(), 1e-4);
			Game.tick(5); // the wound reopens
			// Five ticks later the wound has reopened for less than 1 damage.
			assertTrue(a.getHealth() < 16 && a.getHealth() > 15, "" + a.getHealth());
			float before = a.getHealth();
			DivineNet.move(0); // torn all at once, for good
			assertEquals(before - 5, a.getHealth(), 1e-4);
			assertEquals(2, Game.fx("death_thread").size());
			a.heal(2);
			// After the tear, healing works again: 2 restores the full 2. Forty more ticks bring
			// no further loss.
			assertEquals(before - 3, a.getHealth(), 1e-4);
			Game.tick(40);
			assertEquals(before - 3, a.getHealth(), 1e-4);
			DivineNet.move(0);
			// Forty ticks, two seconds, after the tear the wait still reports 13 seconds.
			assertTrue(Game.said(p).endsWith("Ready in 13s"), Game.said(p));
		} finally {
			a.discard();
			b.discard();
		}
	}

	@Test
	void magicDoesNotMarkAndALostDivineLetsTheWoundsGo() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.DEATH_GOD);
		Creeper a = grounded(EntityType.CREEPER, p, 0.5, 3.5);
		try {
			a.hurt(p.damageSources().indirectMagic(p, p), 2);
			a.heal(1);
			// The magic hit of 2 leaves no mark, since the heal of 1 takes health from 18 to 19.
			assertEquals(19, a.getHealth(), 1e-4);
			DivineNet.move(0); // nothing to tear: no wait is spent
			a.hurt(p.damageSources().playerAttack(p), 2);
			DivineNet.move(0);
			// From 19, a melee hit of 2 and an immediate tear of 5 leave 12. That shows the
			// earlier empty move spent no wait.
			assertEquals(12, a.getHealth(), 1e-4);
			a.hurt(p.damageSources().playerAttack(p), 2);
			DivineRoll.revoke(p, DP.DEATH_GOD.id);
			Game.tick(5); // no reopening, and the mark is dropped
			a.heal(1);
			assertEquals(11, a.getHealth(), 1e-4);
		} finally {
			a.discard();
		}
	}
}
