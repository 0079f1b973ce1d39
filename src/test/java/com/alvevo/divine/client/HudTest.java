package com.alvevo.divine.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.api.CooldownsResetEvent;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet;
import com.alvevo.divine.Game;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.junit.jupiter.api.Test;

class HudTest {
	/** The HUD text of one frame. */
	static List<String> hud() {
		// The graphics object gathers every string drawn this frame in its text list.
		return Game.L.post(new RenderGuiEvent.Post(new GuiGraphics(), DeltaTracker.of(0))).getGuiGraphics().text;
	}

	/** The text drawn over this entity (its client copy) in one frame. */
	static List<String> over(Entity e) {
		// The font's drawn list is shared, so it is cleared first to keep only this frame's text.
		// The returned list is that same live list, so the next call to over empties it.
		List<String> drawn = Game.L.mc.font.drawn;
		drawn.clear();
		// The client copy must be a living entity, or this cast fails.
		Game.L.post(new RenderLivingEvent.Post<>((LivingEntity) Game.L.onClient(e), null, 0f, new PoseStack(),
				new GuiGraphics().bufferSource(), 0));
		return drawn;
	}

	static String name(DP dp) {
		return dp.protection().name().getString();
	}

	@Test
	void saintBarShowsTheCooldownsTheServerStarts() {
		ServerPlayer p = Game.fresh();
		// The first label of the Saint bar is the request cooldown. The entry drawn right after it
		// holds its remaining wait.
		String request = Component.translatable(SaintBar.NAMES[0]).getString();
		assertFalse(hud().contains(request));   // no bar without the Saint
		Game.grant(p, DP.SWORD_SAINT);
		DivineNet.saint(1, DP.LAUNDRY.ordinal());   // an ask: its wait reaches the client as cd:saint_request
		Game.tick(20);
		List<String> text = hud();
		assertTrue(text.get(text.indexOf(request) + 1).equals("599.0"), text.toString());
		Game.L.mc.setScreen(new SaintScreen());
		assertFalse(hud().contains(request));   // hidden behind a screen
		Game.L.mc.setScreen(null);
		// Resetting cooldowns empties the request wait, so the entry after the label is no longer
		// a number.
		Game.L.post(new CooldownsResetEvent(p));
		text = hud();
		assertFalse(text.get(text.indexOf(request) + 1).matches("[0-9.]+"), text.toString());
	}

	@Test
	void judgementWritesTheNamesOverTheTargetAndTheAwakeningIsNoticed() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.JUDGEMENT);
		ServerPlayer o = Game.other();
		try {
			o.setPos(0.5, 64, 4.5);
			Game.grant(o, DP.LAUNDRY, DP.FELT_UNNAMED);
			ClientKeysTest.hold(ClientMoves.MOVE, 1);   // the judgement reaches the client as a JudgeMsg
			Game.tick(20);
			assertTrue(over(o).containsAll(List.of(name(DP.LAUNDRY), name(DP.FELT_UNNAMED))), Game.L.mc.font.drawn.toString());
			assertTrue(over(p).isEmpty());   // only over the judged one
			// After 130 more ticks the names are gone from over the target.
			Game.tick(130);
			assertTrue(over(o).isEmpty());   // and for a while
			// Judging was Judgement's first use: it awakened, and the notice shows it (after any queued before it).
			int t = 0;
			while (!hud().contains(name(DP.JUDGEMENT)) && t++ < 20000) Game.tick(1);
			assertTrue(t < 20000);
			String header = Component.translatable("divine.reauthdivine.notice.header").getString();
			while (hud().contains(header) && t++ < 40000) Game.tick(1);   // let the notices run out for the tests after
			assertTrue(t < 40000);
		} finally {
			Game.L.logout(o);
		}
	}
}
