/*
 * Client-side tests for poses, the salt cutscene and the Saint's blade effects, each driven by
 * effect messages through EffectsTest.play or Fx.play. The tests inspect the player's
 * "divine_layer" animation layer, the sound manager's log of played sounds, the textures and text
 * drawn in a GUI frame, and the keys sent. gui() renders one frame and fails on any blitted
 * texture that has no file under /assets. art() ticks and renders repeatedly, so its set counts
 * distinct images across frames rather than draws.
 */
package com.alvevo.divine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet.SaintMsg;
import com.alvevo.divine.DivineSounds;
import com.alvevo.divine.Game;

import java.util.HashSet;
import java.util.Set;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class AnimationSceneTest {
	static ResourceLocation rl(String path) {
		return ResourceLocation.fromNamespaceAndPath("reauthdivine", path);
	}

	static boolean heard(SoundEvent s) {
		// Sounds are compared by identity with ==.
		return Game.L.mc.getSoundManager().played.stream().anyMatch(i -> i.sound() == s);
	}

	/** One frame of the GUI; every texture it draws is one the mod ships. */
	static GuiGraphics gui() {
		GuiGraphics g = new GuiGraphics();
		Game.L.post(new RenderGuiEvent.Post(g, DeltaTracker.of(0)));
		for (ResourceLocation t : g.blits)
			assertNotNull(AnimationSceneTest.class.getResource("/assets/" + t.getNamespace() + "/" + t.getPath()), t.toString());
		return g;
	}

	/** The textures the GUI draws over the next n ticks. */
	static Set<ResourceLocation> art(int ticks) {
		Set<ResourceLocation> drawn = new HashSet<>();
		for (int i = 0; i < ticks; i++) {
			Game.tick(1);
			drawn.addAll(gui().blits);
		}
		return drawn;
	}

	@Test
	void posesPlayOnTheDivineLayer() throws Exception {
		Game.fresh();
		var me = Game.L.mc.player;
		// The layer is looked up in the local player's associated data by the mod's "divine_layer"
		// id.
		var layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(me).get(rl("divine_layer"));
		// An unknown pose name leaves the layer empty instead of replacing it.
		EffectsTest.play("pose:no_such_pose", 0, 0);
		assertNull(layer.getAnimation());
		EffectsTest.play("parry", 0, 0);
		assertEquals("parry", ((KeyframeAnimationPlayer) layer.getAnimation()).data.name);
		assertFalse(DivineAnimation.fists(me));
		// A kick repeated within six ticks is the same strike.
		EffectsTest.play("pose:fist_kick", 0, 0);
		var kick = layer.getAnimation();
		assertTrue(DivineAnimation.fists(me));
		// Three ticks after the first kick, a repeat must keep the same animation object.
		Game.tick(3);
		EffectsTest.play("pose:fist_kick", 0, 0);
		assertSame(kick, layer.getAnimation());
		// Five more ticks makes eight in all, so the next kick must install a new animation.
		Game.tick(5);
		EffectsTest.play("pose:fist_kick", 0, 0);
		assertNotSame(kick, layer.getAnimation());
		EffectsTest.play("fist_stop", 0, 0);
		assertNull(layer.getAnimation());
		assertFalse(DivineAnimation.fists(me));
		// Every shipped animation plays by its name.
		for (String file : new java.io.File(AnimationSceneTest.class.getResource("/assets/reauthdivine/player_animation").toURI()).list()) {
			String name = file.substring(0, file.length() - ".json".length());
			EffectsTest.play("pose:" + name, 0, 0);
			assertEquals(name, ((KeyframeAnimationPlayer) layer.getAnimation()).data.name);
		}
	}

	@Test
	void saltReasoningPlaysItsCutsceneForTheReasonerOnly() {
		Game.fresh();
		ServerPlayer o = Game.other();
		try {
			Game.tick(1);
			var sounds = Game.L.mc.getSoundManager().played;
			// The sound log is cleared so that sounds from earlier ticks cannot satisfy the checks
			// below.
			sounds.clear();
			// Targets the other player's client entity; no SALT_OPEN must be heard for a cutscene
			// aimed at someone else.
			Fx.play("salt_reason", Game.L.onClient(o).getId(), 0, 0, 0, 0, 2f);
			assertFalse(heard(DivineSounds.SALT_OPEN.get()));
			EffectsTest.play("salt_reason", 0, 2f);
			assertTrue(heard(DivineSounds.SALT_OPEN.get()));
			assertEquals(4, art(51).size()); // salt and sugar, and their negatives
			assertTrue(gui().text.contains("SUGAR!"));
			assertTrue(EffectsTest.particles().size() > 0);
			// Fifty ticks after the 51 rendered by art(), the "SUGAR!" text must be gone.
			Game.tick(50);
			assertFalse(gui().text.contains("SUGAR!"));
		} finally {
			Game.L.logout(o);
		}
	}

	@Test
	void theSaintsBladeAnswersTheServer() {
		Game.fresh();
		var me = Game.L.mc.player;
		Game.L.mc.getSoundManager().played.clear();
		EffectsTest.play("reid_unleash", 0, 0);
		assertTrue(heard(DivineSounds.SAINT_UNSHEATHE.get()));
		EffectsTest.play("reid_tug", 0, 0);
		assertEquals(7, art(10).size()); // each frame the two queue
		// A raised-arm charge holds until it is cancelled, then lets go a few ticks later.
		EffectsTest.play("burst_charge", 0, 20010);
		assertTrue(SaintSlashClient.raised(me));
		EffectsTest.play("burst_cancel", 0, 0);
		// Seven ticks after the cancel, the raised arm must be down.
		Game.tick(7);
		assertFalse(SaintSlashClient.raised(me));
		// A basic swing leaves a blade trail through its cut window.
		EffectsTest.play("reid_m1", 0, 1);
		// Four ticks into the basic swing, the blade trail has spawned particles.
		Game.tick(4);
		assertTrue(EffectsTest.particles().size() > 0);
	}

	@Test
	void reidFistsRushAndKickFromTheUndrawnBlade() {
		ServerPlayer p = Game.fresh();
		var mc = Game.L.mc;
		PlayerRenderTest.hold(p, PlayerRenderTest.reid(false));
		ClientKeysTest.hold(mc.options.keyAttack, 10);
		// Before the Saint is granted, holding attack with this item sends no SaintMsg at all.
		assertTrue(PacketDistributor.SENT.stream().noneMatch(s -> s.payload() instanceof SaintMsg));
		Game.grant(p, DP.SWORD_SAINT);
		ClientKeysTest.hold(mc.options.keyAttack, 10);
		// Holding attack for ten ticks sends SaintMsg 18, and 15 ticks later SaintMsg 22. A
		// two-tick use press sends 19.
		assertTrue(ClientKeysTest.sent(new SaintMsg(18, -1)));
		Game.tick(15);
		assertTrue(ClientKeysTest.sent(new SaintMsg(22, -1)));
		ClientKeysTest.hold(mc.options.keyUse, 2);
		assertTrue(ClientKeysTest.sent(new SaintMsg(19, -1)));
		// A quick tap of attack is a cancel, and roots the player.
		ClientKeysTest.hold(mc.options.keyAttack, 2);
		assertTrue(ClientKeysTest.sent(new SaintMsg(17, -1)));
		assertTrue(ReidFistsClient.rooted());
		Game.tick(40);
	}
}
