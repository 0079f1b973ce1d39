/*
 * Checks that the set of protections a player holds follows grants and revokes, both on the server
 * and in the client's copy, and that config switches turn held protections off. The first test
 * follows one local player through a grant, another player's login, a respawn, a dimension change
 * and a revoke. The second writes a common config into a temporary directory and loads it. Its
 * finally block then reloads from a path to which nothing was written.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.divine.DivineRoll;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HoldingAndSyncTest {
	/** The held set follows grant and revoke, and reaches the clients on login, respawn and dimension change. */
	@Test
	void theHeldSetReachesTheClients() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FOG);
		assertTrue(DP.FOG.heldBy(p));
		assertTrue(DP.FOG.heldBy(Game.L.mc.player));
		ServerPlayer o = Game.other();
		try {
			assertFalse(DP.FOG.heldBy(o));
			// o's login must have sent o a sync message that names p as owner and has Fog among
			// its ids.
			assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.player() == o
					&& s.payload() instanceof DivineNet.SyncMsg m && m.owner().equals(p.getUUID()) && m.ids().contains(DP.FOG.id)),
					"the one who logs in is told what the others hold");
			for (Event e : List.<Event>of(new PlayerEvent.PlayerRespawnEvent(p),
					new PlayerEvent.PlayerChangedDimensionEvent(p, Level.OVERWORLD, Level.NETHER))) {
				// Emptying the client copy first means only the posted event can have put Fog
				// back.
				Held.setClient(p.getUUID(), List.of()); // the client's picture gone stale
				Game.L.post(e);
				assertTrue(DP.FOG.heldBy(Game.L.mc.player), e.getClass().getSimpleName());
			}
			DivineRoll.revoke(p, DP.FOG.id);
			assertFalse(DP.FOG.heldBy(p));
			assertFalse(DP.FOG.heldBy(Game.L.mc.player));
		} finally {
			Game.L.logout(o);
		}
	}

	/** Rules: `disabled` and `dormantWhen` switch protections off. */
	@Test
	void disabledAndDormantProtectionsAreNotHeld(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.FOG, DP.LAKES);
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[general]\ndisabled = [\"fog\"]\ndormantWhen = [\"rbd\"]\n");
		try {
			Game.L.container.loadConfigs(dir);
			assertFalse(DP.FOG.heldBy(p));
			assertFalse(DP.FOG.heldBy(Game.L.mc.player));
			assertTrue(DP.LAKES.heldBy(p));
			// Marking p as an rbd holder meets the dormantWhen rule, so Lakes, which was held
			// until now, must drop out.
			AuthData.setRbdHolder(p, true);
			assertFalse(DP.LAKES.heldBy(p));
			assertFalse(Held.any(p));
		} finally {
			AuthData.setRbdHolder(p, false);
			Game.L.container.loadConfigs(dir.resolve("defaults"));
		}
	}
}
