/*
 * Drives the mind and speech protections through the move key, chat and interaction events. Each
 * test works at its own x coordinate, 200 blocks from the previous one. Moves.TAP runs the
 * selected move and Moves.CYCLE steps to the next. Players from other() are logged out in finally
 * blocks, and spawned mobs are discarded.
 */
package com.alvevo.divine;

import static com.alvevo.divine.StealthAndOrdersTest.at;
import static com.alvevo.divine.StealthAndOrdersTest.face;
import static com.alvevo.divine.StealthAndOrdersTest.plain;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mind Changing and Soul Language, Telepathy and Mindspeak, Light Disentanglement. */
class MindAndSpeechTest {
	/**
	 * Returns the event after posting, so callers can read isCanceled() to tell a line held back
	 * from one said aloud.
	 */
	static ServerChatEvent chat(ServerPlayer p, String text) {
		return Game.L.post(new ServerChatEvent(p, text, Component.literal(text)));
	}

	static ServerPlayer other(double x, double z) {
		ServerPlayer o = Game.other();
		o.moveTo(x, 64, z, 0, 0);
		return o;
	}

	/** A villager hears a holder at most every 200 ticks, counted from tick 0 for one never heard. */
	static void worldOlderThanTenSeconds(ServerPlayer p) {
		// Ticks just enough for game time to reach 201: at game time 50 it runs 151 ticks, and at
		// 201 or later the max with 0 makes it run none.
		Game.tick(Math.max(0, 201 - (int) p.level().getGameTime()));
	}

	@Test
	void mindsChangeBeastsFollowAndVillagersListen() {
		ServerPlayer p = at(Game.fresh(), 17000.5);
		Game.grant(p, DP.MIND_CHANGING, DP.SOUL_LANGUAGE);
		Creeper hunter = plain(EntityType.CREEPER, p, 17000.5, 6.5);
		Sheep sheep = plain(EntityType.SHEEP, p, 16996.5, 8.5);
		Villager v = plain(EntityType.VILLAGER, p, 17004.5, 0.5);
		try {
			DivineNet.move(Moves.TAP); // Mind Changing comes first
			// The creeper's target is expected to move from p to one of the other two mobs.
			assertTrue(List.of(sheep, v).contains(hunter.getTarget()));
			assertEquals(1, Game.fx("mindchange").size());
			DivineNet.move(Moves.CYCLE);
			face(p, sheep);
			DivineNet.move(Moves.TAP);
			Game.tick(10);
			assertEquals(0, sheep.getNavigation().getGoal().distanceTo(p.position()), 1e-9, "the sheep follows");
			worldOlderThanTenSeconds(p);
			Game.L.post(new EntityInteract(p, InteractionHand.MAIN_HAND, v));
			assertTrue(v.getPlayerReputation(p) > 0);
		} finally {
			hunter.discard();
			sheep.discard();
			v.discard();
		}
	}

	@Test
	void huntersTurnAwayByChanceAndBeastsNever(@TempDir Path dir) throws Exception {
		ServerPlayer p = at(Game.fresh(), 17200.5);
		Game.grant(p, DP.MIND_CHANGING, DP.SOUL_LANGUAGE);
		Creeper hunter = plain(EntityType.CREEPER, p, 17200.5, 6.5);
		Sheep sheep = plain(EntityType.SHEEP, p, 17203.5, 6.5);
		Path toml = dir.resolve("reauthdivine-common.toml");
		try {
			// Soul Language makes the sheep refuse p as a target outright, with no chance
			// involved.
			sheep.setTarget(p);
			assertNull(sheep.getTarget(), "a beast never hunts who speaks its tongue");
			// With chance 0.0 the hunter never turns, so it keeps p. With 1.0 below, it always
			// turns, and the sheep is the only other mob near.
			Files.writeString(toml, "[protections.mind_changing]\nchance = 0.0\n");
			Game.L.container.loadConfigs(dir);
			hunter.setTarget(p);
			assertSame(p, hunter.getTarget());
			Files.writeString(toml, "[protections.mind_changing]\nchance = 1.0\n");
			Game.L.container.loadConfigs(dir);
			hunter.setTarget(p);
			assertSame(sheep, hunter.getTarget(), "the hunter changed its mind");
		} finally {
			Files.deleteIfExists(toml);
			Game.L.container.loadConfigs(dir);
			hunter.discard();
			sheep.discard();
		}
	}

	@Test
	void soulLanguageStrainsTheVoiceAndVillagersTireOfTalk() {
		ServerPlayer p = at(Game.fresh(), 17400.5);
		Game.grant(p, DP.SOUL_LANGUAGE);
		Sheep sheep = plain(EntityType.SHEEP, p, 17400.5, 5.5);
		Villager v = plain(EntityType.VILLAGER, p, 17404.5, 0.5);
		try {
			for (int i = 0; i < 5; i++) DivineNet.move(Moves.TAP);
			assertEquals(20f, p.getHealth(), "five calls are free");
			// The sixth call costs one point of health and sends one nosebleed effect.
			DivineNet.move(Moves.TAP);
			assertEquals(19f, p.getHealth(), 1e-4);
			assertEquals(1, Game.fx("nosebleed").size());
			assertTrue(Mobs.FOLLOWING.containsKey(sheep.getUUID()));
			// Tapping while sneaking dismisses the following sheep instead of calling it.
			p.setShiftKeyDown(true);
			DivineNet.move(Moves.TAP);
			assertFalse(Mobs.FOLLOWING.containsKey(sheep.getUUID()), "sent away");
			worldOlderThanTenSeconds(p);
			Game.L.post(new EntityInteract(p, InteractionHand.MAIN_HAND, v));
			int rep = v.getPlayerReputation(p);
			assertTrue(rep > 0);
			// 100 ticks is under the 200-tick wait, so the villager's reputation must not rise.
			Game.tick(100);
			Game.L.post(new EntityInteract(p, InteractionHand.MAIN_HAND, v));
			assertEquals(rep, v.getPlayerReputation(p), "not again so soon");
		} finally {
			sheep.discard();
			v.discard();
		}
	}

	@Test
	void telepathySendsTheNextLineToOneMind() {
		ServerPlayer p = at(Game.fresh(), 17600.5);
		ServerPlayer o = other(17600.5, 8.5);
		Game.grant(p, DP.TELEPATHY);
		try {
			// The tap arms Telepathy for p's next chat line, which goes only to o as a private
			// thought.
			DivineNet.move(Moves.TAP);
			assertTrue(chat(p, "meet me at dawn").isCanceled(), "not said aloud");
			assertTrue(Game.said(o).contains(p.getName().getString() + " thinks to you: meet me at dawn"));
			assertTrue(Game.said(p).contains("You think to " + o.getName().getString()));
			assertFalse(chat(p, "hello all").isCanceled(), "only the next line");
			// Waits out the configured cooldown so the next tap arms Telepathy again.
			Game.tick(DivineConfig.ticks("telepathy.cooldown_seconds"));
			DivineNet.move(Moves.TAP);
			Game.L.logout(o);
			assertTrue(chat(p, "are you there?").isCanceled(), "gone before the line: it is not said aloud");
		} finally {
			Game.L.logout(o);
		}
	}

	@Test
	void mindspeakBindsOnceAndSpeaksOncePerDay() {
		ServerPlayer p = at(Game.fresh(), 17800.5);
		ServerPlayer o = other(17800.5, 8.5);
		Game.grant(p, DP.MINDSPEAK);
		// Day time is saved so the finally block can undo the jump of one full day below.
		long day = p.level().getDayTime();
		try {
			p.setYRot(180); // nobody in sight, nobody bound: nothing
			DivineNet.move(Moves.TAP);
			assertFalse(chat(p, "anyone?").isCanceled());
			p.setYRot(0);
			// Yaw 0 faces o at z 8.5. The later taps work while facing away, so the bond no longer
			// needs sight.
			DivineNet.move(Moves.TAP); // bound to o
			p.setYRot(180);
			DivineNet.move(Moves.TAP);
			assertTrue(chat(p, "one").isCanceled());
			// A second tap on the same day is refused, so the next line goes out aloud and o never
			// hears it.
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("spent for today"));
			assertFalse(chat(p, "two").isCanceled());
			// Adding 24000 to day time moves into the next day, which renews the once-a-day use.
			p.level().setDayTime(day + 24000);
			DivineNet.move(Moves.TAP);
			assertTrue(chat(p, "three").isCanceled(), "a new day");
			assertFalse(Game.said(o).contains("two"));
		} finally {
			p.level().setDayTime(day);
			Game.L.logout(o);
		}
	}

	@Test
	void lightDisentanglementSharesHealsWithTheBound() {
		ServerPlayer p = at(Game.fresh(), 18000.5);
		ServerPlayer o = other(18000.5, 6.5);
		Game.grant(p, DP.LIGHT_DISENTANGLEMENT);
		try {
			// The tap binds p to o, six blocks away.
			DivineNet.move(Moves.TAP);
			assertFalse(Game.fx("light_thread").isEmpty());
			p.setHealth(10);
			o.setHealth(10);
			// Of the 5 healed points, p keeps 1 and o gets 4: 10 goes to 11 and 10 goes to 14.
			p.heal(5);
			assertEquals(11f, p.getHealth(), 1e-4);
			assertEquals(14f, o.getHealth(), 1e-4);
		} finally {
			Game.L.logout(o);
		}
	}

	@Test
	void theBondHoldsWithinRangeUntilLetGo() {
		ServerPlayer p = at(Game.fresh(), 18200.5);
		ServerPlayer o = other(18200.5, 6.5);
		Game.grant(p, DP.LIGHT_DISENTANGLEMENT);
		try {
			DivineNet.move(Moves.TAP);
			// At z 40.5, o is 34 blocks from p, which is out of range, so none of the heal is
			// shared.
			o.moveTo(18200.5, 64, 40.5, 0, 0);
			p.setHealth(10);
			o.setHealth(10);
			p.heal(5);
			assertEquals(15f, p.getHealth(), 1e-4, "out of range: all yours");
			assertEquals(10f, o.getHealth());
			o.moveTo(18200.5, 64, 6.5, 0, 0);
			// With o back in range, a tap on a held bond releases it, and the next heal of 5 takes
			// p from 15 to 20 alone.
			DivineNet.move(Moves.TAP); // let go
			assertFalse(Game.fx("light_unbond").isEmpty());
			p.heal(5);
			assertEquals(20f, p.getHealth(), 1e-4);
			assertEquals(10f, o.getHealth());
		} finally {
			Game.L.logout(o);
		}
	}
}
