/*
 * Tests Reminiscence (reading who last placed, broke or used a block), Ball Balancing and Arrow
 * Striking against Arrow Evasion, Drafts (the way out from under a roof) and Usurpation (taking a
 * protection on a marked kill). Players and mobs are placed with the StealthAndOrdersTest and
 * MindAndSpeechTest helpers. Block events are posted directly through Game.L. The fill, shoot and
 * click helpers build blocks, fire arrows with a known owner and raise a right click the way the
 * game does. Each test stands far out along x, and its finally block clears the placed blocks,
 * discards spawned entities or logs out the second player.
 */
package com.alvevo.divine;

import static com.alvevo.divine.MindAndSpeechTest.other;
import static com.alvevo.divine.StealthAndOrdersTest.at;
import static com.alvevo.divine.StealthAndOrdersTest.face;
import static com.alvevo.divine.StealthAndOrdersTest.plain;
import static org.junit.jupiter.api.Assertions.*;

import com.alvevo.authcore.AuthData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** Reminiscence, projectiles, Drafts, Usurpation. */
class TracesShotsDraftsAndTheftTest {
	/**
	 * Shared block states for building and clearing test structures.
	 */
	static final BlockState STONE = Blocks.STONE.defaultBlockState(), AIR = Blocks.AIR.defaultBlockState();

	static void fill(Level level, List<BlockPos> at, BlockState s) {
		// Flag 3 updates the neighbours and sends the change to clients.
		for (BlockPos b : at) level.setBlock(b, s, 3);
	}

	/** An arrow shot by someone: its owner is known when it enters the world, as in the game. */
	static AbstractArrow shoot(Entity by, Vec3 from, Vec3 motion) {
		AbstractArrow a = EntityType.ARROW.create(by.level());
		// The owner is set before the arrow joins the world, so anything reacting to its arrival
		// already sees who shot it.
		a.setOwner(by);
		a.setPos(from);
		a.setDeltaMovement(motion);
		by.level().addFreshEntity(a);
		return a;
	}

	/** A right click on a block: the game posts the main hand's event, then the off hand's. */
	static void click(ServerPlayer p, BlockPos pos) {
		// One click raises two events, main hand first, so a listener must count it only once, as
		// the one-memory-per-click check requires.
		for (InteractionHand hand : InteractionHand.values()) Game.L.post(new RightClickBlock(p, hand, pos));
	}

	@Test
	void reminiscenceTellsTheLastHandsOnABlock() {
		ServerPlayer p = at(Game.fresh(), 20000.5);
		ServerPlayer o = other(20002.5, 0.5);
		Level level = p.level();
		BlockPos pos = new BlockPos(20000, 65, 3);
		Game.grant(p, DP.REMINISCENCE);
		try {
			level.setBlock(pos, STONE, 3);
			// The other player breaks the block first and then this player places it again, so the
			// reading lists the placement first and the break after it.
			Game.L.post(new BlockEvent.BreakEvent(level, pos, STONE, o));
			level.setBlock(pos, AIR, 3);
			level.setBlock(pos, STONE, 3);
			Game.L.post(new BlockEvent.EntityPlaceEvent(level, pos, STONE, p));
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("The last hands on this block:\n" + p.getName().getString()
					+ " placed it 0 min ago\n" + o.getName().getString() + " broke it 0 min ago"), Game.said(p));
		} finally {
			level.setBlock(pos, AIR, 3);
			Game.L.logout(o);
		}
	}

	@Test
	void reminiscenceTellsOnlyTheNewestAndRestsBetweenReadings() {
		ServerPlayer p = at(Game.fresh(), 20200.5);
		BlockPos pos = new BlockPos(20200, 65, 3);
		Game.grant(p, DP.REMINISCENCE);
		try {
			p.level().setBlock(pos, STONE, 3);
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("No hands remembered here."));
			Game.L.post(new BlockEvent.EntityPlaceEvent(p.level(), pos, STONE, p));
			// Two clicks add two uses on top of the placement.
			for (int i = 0; i < 2; i++) click(p, pos);
			DivineNet.move(Moves.TAP);
			// The tap comes within the 40-tick rest after the earlier reading, so nothing is told.
			assertFalse(Game.said(p).contains("The last hands"), "still resting");
			Game.tick(40);
			DivineNet.move(Moves.TAP);
			String said = Game.said(p);
			// The text split on " used it " yields one more piece than there are uses, so two uses
			// give three pieces.
			assertEquals(2, said.split(" used it ").length - 1, "one memory a click");
			assertTrue(said.contains("placed it"));
			// A third use makes three memories that are newer than the placement.
			click(p, pos);
			// Clearing the messages leaves only the next reading to check.
			p.messages.clear();
			Game.tick(40);
			DivineNet.move(Moves.TAP);
			// Only the three newest memories are told, so the placement drops out.
			assertFalse(Game.said(p).contains("placed it"), "three are told, the oldest is not");
		} finally {
			p.level().setBlock(pos, AIR, 3);
		}
	}

	@Test
	void ballsTurnArrowsSeekTheMarkAndMissTheEvader() {
		ServerPlayer p = at(Game.fresh(), 20400.5);
		ServerPlayer o = other(20400.5, 30.5);
		Game.grant(p, DP.BALL_BALANCING, DP.ARROW_STRIKING);
		Game.grant(o, DP.ARROW_EVASION);
		Creeper mark = plain(EntityType.CREEPER, p, 20406.5, 10.5);
		// The snowball starts 3 blocks ahead and flies back toward the player at 0.5 per tick.
		Snowball ball = Game.spawn(EntityType.SNOWBALL, p, 20400.5, 65, 3.5);
		ball.setDeltaMovement(0, 0, -0.5);
		List<Entity> made = new ArrayList<>(List.of(mark, ball));
		try {
			DivineNet.move(Moves.TAP); // Ball Balancing comes first
			assertSame(p, ball.getOwner());
			// The tap sends the ball back along the look (+z) at 0.78.
			assertEquals(0.78, ball.getDeltaMovement().z, 1e-6, "sent back where the player looks");
			DivineNet.move(Moves.CYCLE);
			face(p, mark);
			DivineNet.move(Moves.TAP);
			assertEquals(mark.getId(), Game.fx("lock").get(0).entityId());
			AbstractArrow mine = shoot(p, p.getEyePosition(), new Vec3(0, 0, 1.5));
			// The mark's arrow starts at z 26.5 and flies along +z toward the evader, who stands
			// at z 30.5.
			AbstractArrow theirs = shoot(mark, new Vec3(20400.5, 65, 26.5), new Vec3(0, 0, 1));
			made.addAll(List.of(mine, theirs));
			Game.tick(1);
			assertTrue(mine.getDeltaMovement().x > 0.1, "turns toward the mark");
			// The arrow curves upward by more than 0.2 to pass over the evader.
			assertTrue(theirs.getDeltaMovement().y > 0.2, "bends around the evader");
			// The impact returns false and the evader keeps 20 health.
			assertFalse(theirs.impact(new EntityHitResult(o)));
			assertEquals(20f, o.getHealth());
		} finally {
			made.forEach(Entity::discard);
			Game.L.logout(o);
		}
	}

	@Test
	void evasionYieldsToStrikersAndPointBlankShotsButIsNotSought() {
		ServerPlayer p = at(Game.fresh(), 20600.5);
		ServerPlayer o = other(20606.5, 10.5);
		Game.grant(p, DP.ARROW_STRIKING);
		Game.grant(o, DP.ARROW_EVASION);
		Creeper near = plain(EntityType.CREEPER, p, 20608.5, 10.5);
		try {
			// The tap is made while facing the evader, then the look is turned back along +z for
			// the shot.
			face(p, o);
			DivineNet.move(Moves.TAP);
			p.setYRot(0);
			p.setXRot(0);
			AbstractArrow mine = shoot(p, p.getEyePosition(), new Vec3(0, 0, 1.5));
			Game.tick(1);
			// With the evader refused as a lock target, the arrow gets no sideways turn.
			assertEquals(0, mine.getDeltaMovement().x, "an evader is not sought");
			assertTrue(mine.impact(new EntityHitResult(o)), "a striker's shot lands");
			// The creeper 2 blocks east of the evader fires along -x straight at them: a
			// point-blank shot.
			assertTrue(shoot(near, near.getEyePosition(), new Vec3(-1, 0, 0)).impact(new EntityHitResult(o)),
					"so does a point-blank one");
			// Both arrows land, taking 4 points in all: 20 becomes 16.
			assertEquals(16f, o.getHealth(), 1e-4);
		} finally {
			near.discard();
			Game.L.logout(o);
		}
	}

	@Test
	void draftsShowTheWayToOpenSky() {
		ServerPlayer p = at(Game.fresh(), 20800.5);
		Game.grant(p, DP.DRAFTS);
		BlockPos start = p.blockPosition();
		List<BlockPos> roof = new ArrayList<>();
		// A 3 by 3 stone roof two blocks above the feet, centred on the player.
		for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) roof.add(start.offset(dx, 2, dz));
		try {
			fill(p.level(), roof, STONE);
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("You feel a draft to the open sky."));
			DivineNet.FxMsg go = Game.fx("draft_go").get(0);
			BlockPos exit = BlockPos.containing(go.x(), go.y(), go.z());
			assertTrue(p.level().canSeeSky(exit));
			// The exit is two steps from the start, just outside the roof's edge.
			assertEquals(2, Math.abs(exit.getX() - start.getX()) + Math.abs(exit.getY() - start.getY())
					+ Math.abs(exit.getZ() - start.getZ()), "the nearest way out");
			assertEquals(3, Game.fx("draft_node").size(), "every second block, then the exit");
		} finally {
			fill(p.level(), roof, AIR);
		}
	}

	@Test
	void draftsNeedARoofAndRoomToBlow() {
		ServerPlayer p = at(Game.fresh(), 21000.5);
		Game.grant(p, DP.DRAFTS);
		BlockPos feet = p.blockPosition();
		// The floor, a ceiling two blocks up and walls at both heights on all four sides seal the
		// player in a one-by-two box.
		List<BlockPos> cell = new ArrayList<>(List.of(feet.below(), feet.above(2)));
		for (Direction d : List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) cell.addAll(List.of(feet.relative(d), feet.above().relative(d)));
		try {
			DivineNet.move(Moves.TAP);
			// Under open sky, the tap gives no draft message.
			assertFalse(Game.said(p).contains("draft"), "under the sky already");
			fill(p.level(), cell, STONE);
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("too still"));
			DivineNet.move(Moves.TAP);
			// The sealed attempt still started the cooldown, so the next tap is refused.
			assertTrue(Game.said(p).contains("Ready in"));
			assertTrue(Game.fx("draft_go").isEmpty());
		} finally {
			fill(p.level(), cell, AIR);
		}
	}

	@Test
	void usurpationTakesAProtectionOnTheKill() {
		ServerPlayer p = at(Game.fresh(), 21200.5);
		ServerPlayer o = other(21200.5, 8.5);
		Game.grant(p, DP.USURPATION);
		Game.grant(o, DP.CLOUDS);
		try {
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("is marked for usurpation"));
			// 100 damage kills the other player, and the kill passes the marked protection over.
			o.hurt(p.damageSources().playerAttack(p), 100);
			assertTrue(DP.CLOUDS.heldBy(p));
			assertFalse(DP.CLOUDS.heldBy(o));
			assertTrue(Game.said(o).contains("Your Divine Protection of Clouds was taken from you."), Game.said(o));
		} finally {
			Game.L.logout(o);
		}
	}

	@Test
	void aShieldedTargetHasNothingToTakeAndTheMarkIsSpentAnyway() {
		ServerPlayer p = at(Game.fresh(), 21400.5);
		ServerPlayer o = other(21400.5, 8.5);
		Game.grant(p, DP.USURPATION);
		Game.grant(o, DP.CLOUDS);
		// Setting this sin on the target makes the tap report that there is nothing to take.
		AuthData.setSin(o, ResourceLocation.fromNamespaceAndPath("reauthcore", "greed"));
		try {
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("has nothing to take"));
			AuthData.clear(o);
			// The refused mark still started the cooldown, so this tap gives "Ready in" and marks
			// no one.
			DivineNet.move(Moves.TAP);
			assertTrue(Game.said(p).contains("Ready in"));
			// The kill is unmarked, so Clouds stays with its holder.
			o.hurt(p.damageSources().playerAttack(p), 100);
			assertFalse(DP.CLOUDS.heldBy(p), "an unmarked kill takes nothing");
			assertTrue(DP.CLOUDS.heldBy(o));
		} finally {
			AuthData.clear(o);
			Game.L.logout(o);
		}
	}

	@Test
	void aMarkedCreatureGivesUpWhatItDrew() {
		ServerPlayer p = at(Game.fresh(), 21600.5);
		Game.grant(p, DP.USURPATION);
		// The creeper carries Swift Running in its persistent data.
		Creeper c = MobProtectionsTest.saved(p, DP.SWIFT_RUNNING);
		c.setPos(21600.5, 64, 6.5);
		try {
			DivineNet.move(Moves.TAP);
			c.hurt(p.damageSources().playerAttack(p), 100);
			assertTrue(DP.SWIFT_RUNNING.heldBy(p));
			// The creature's stored protection list is emptied, so a reload does not bring the
			// protection back.
			assertTrue(c.getPersistentData().getList(MobProtectionsTest.KEY, Tag.TAG_STRING).isEmpty(), "nor does it come back with a reload");
		} finally {
			c.discard();
		}
	}
}
