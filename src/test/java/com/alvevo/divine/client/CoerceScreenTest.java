/*
 * Runs the Coercion order menu end to end. A move asks the server, the server opens a
 * CoerceScreen, a click on a widget sends SaintMsg 9 with that order, and the server answers with
 * a "coerce" effect on the target. press() clicks the centre of a widget with the left button. The
 * first test zeroes the cooldown so all six orders fit in one test. The second checks the
 * player-target labels, and that a dead target closes the menu without sending anything.
 */
package com.alvevo.divine.client;

import static com.alvevo.divine.client.ClientKeysTest.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet.SaintMsg;
import com.alvevo.divine.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoerceScreenTest {
	static void press(AbstractWidget b) {
		// Button 0 is the left button, aimed at the middle of the widget's bounds.
		Game.L.mc.screen.mouseClicked(b.x + b.width / 2, b.y + b.height / 2, 0);
	}

	@Test
	void eachOfTheSixOrdersReachesTheServer(@TempDir Path dir) throws Exception {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.COERCION);
		Creeper c = Game.spawn(EntityType.CREEPER, p, 0.5, 64, 4.5);
		// A zero cooldown lets the move be used six times in a row.
		Files.writeString(dir.resolve("reauthdivine-common.toml"), "[protections.coercion]\ncooldown_seconds = 0.0\n");
		Game.L.container.loadConfigs(dir);
		try {
			for (int order = 0; order < 6; order++) {
				ClientKeysTest.hold(ClientMoves.MOVE, 1);   // the move asks the server, which opens the order menu
				CoerceScreen s = assertInstanceOf(CoerceScreen.class, Game.L.mc.screen);
				press(s.widgets.get(order));
				assertTrue(sent(new SaintMsg(9, order)));
				assertNull(Game.L.mc.screen);
				var given = Game.fx("coerce");
				// The "coerce" effects pile up, so after order k there are k+1. Entry k must carry
				// order k as its magnitude and the creeper's id.
				assertEquals(order + 1, given.size());
				assertEquals(order, given.get(order).magnitude());   // the server gave that order to the creeper
				assertEquals(c.getId(), given.get(order).entityId());
			}
		} finally {
			// Nothing was written under this subpath, so the zero cooldown is dropped for later
			// tests.
			Game.L.container.loadConfigs(dir.resolve("none"));
			c.discard();
		}
	}

	@Test
	void aPlayerGetsPlayerOrdersAndDeathClosesTheMenu() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.COERCION);
		ServerPlayer o = Game.other();
		o.setPos(0.5, 64, 4.5);
		try {
			ClientKeysTest.hold(ClientMoves.MOVE, 1);
			CoerceScreen s = assertInstanceOf(CoerceScreen.class, Game.L.mc.screen);
			// Widget 4 shows the ".player.4" label, so a player target gets the player wording.
			assertEquals(Component.translatable("divine.reauthdivine.coercion.player.4").getString(),
					s.widgets.get(4).getMessage().getString());
			o.setHealth(0);
			Game.tick(1);
			// The close happens while rendering, once the target is dead.
			s.render(new GuiGraphics(), 0, 0, 0);   // the target died: the menu closes, no order is given
			assertNull(Game.L.mc.screen);
			assertTrue(PacketDistributor.SENT.stream().noneMatch(m -> m.payload() instanceof SaintMsg));
		} finally {
			Game.L.logout(o);
		}
	}
}
