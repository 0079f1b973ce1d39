/*
 * Tests Judgement. Running the selected move while facing another player sends one judge message
 * with that player's entity id and held protection ids, and the client view lists their names.
 * Misses from looking away or through a wall send nothing and cost no cooldown. A second run right
 * after a hit is refused with a cooldown notice.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.divine.client.JudgeView;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class JudgementTest {
	/**
	 * Every judge payload recorded since the last Game.fresh(), which clears the sent list.
	 */
	static List<DivineNet.JudgeMsg> judged() {
		return PacketDistributor.SENT.stream().map(PacketDistributor.Sent::payload)
				.filter(m -> m instanceof DivineNet.JudgeMsg).map(m -> (DivineNet.JudgeMsg) m).toList();
	}

	/**
	 * Reads JudgeView's private static LINES list by reflection and joins its text, so assertions
	 * see what the client view holds.
	 */
	@SuppressWarnings("unchecked")
	static String shown() throws ReflectiveOperationException {
		var f = JudgeView.class.getDeclaredField("LINES");
		f.setAccessible(true);
		return ((List<Component>) f.get(null)).stream().map(Component::getString).toList().toString();
	}

	@Test
	void judgementShowsTheLookedAtPlayersProtections() throws Exception {
		ServerPlayer p = Game.fresh(), o = Game.other();
		try {
			Game.grant(p, DP.JUDGEMENT);
			Game.grant(o, DP.CLOUDS, DP.SUN);
			o.setPos(0.5, 64, 6.5); // straight ahead (yaw 0 looks south)
			p.setYRot(0);
			p.setXRot(0);
			DivineNet.move(0);
			List<DivineNet.JudgeMsg> sent = judged();
			assertEquals(1, sent.size());
			assertEquals(o.getId(), sent.get(0).target());
			assertEquals(List.of(DP.CLOUDS.id, DP.SUN.id), sent.get(0).ids());
			assertFalse(sent.get(0).beyond());
			String lines = shown();
			assertTrue(lines.contains("Divine Protection of Clouds") && lines.contains("Sun"), lines);
		} finally {
			Game.L.logout(o);
		}
	}

	@Test
	void judgementNeedsASightOfTheTargetAndWaitsItsCooldown() {
		ServerPlayer p = Game.fresh(), o = Game.other();
		// Stone at y 65, z 3 sits on the line between p and o, who stands at z 6.5.
		BlockPos wall = new BlockPos(0, 65, 3);
		try {
			Game.grant(p, DP.JUDGEMENT);
			o.setPos(0.5, 64, 6.5);
			p.setYRot(180); // looking away
			DivineNet.move(0);
			p.setYRot(0);
			p.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3); // a wall between
			DivineNet.move(0);
			assertTrue(judged().isEmpty());
			p.level().setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
			DivineNet.move(0); // no cooldown was spent on the misses
			assertEquals(1, judged().size());
			DivineNet.move(0);
			assertEquals(1, judged().size());
			// The refused run tells the player how long is left to wait, here 3 seconds.
			assertTrue(Game.said(p).endsWith("Ready in 3s"), Game.said(p));
		} finally {
			p.level().setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
			Game.L.logout(o);
		}
	}
}
