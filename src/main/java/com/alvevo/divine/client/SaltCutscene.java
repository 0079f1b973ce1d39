package com.alvevo.divine.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.divine.DivineParticles;
import com.alvevo.divine.DivineSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * A 100-tick client cutscene: "THIS", "IS", then "SALT!" or "SUGAR!", driven by the core's
 * screen effects and sounds, with full-screen ink and negative art frames on the beats.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class SaltCutscene {
	private static final ResourceLocation SALT = ResourceLocation.fromNamespaceAndPath("reauthdivine", "textures/gui/salt_impact.png");
	private static final ResourceLocation SALT_NEG = ResourceLocation.fromNamespaceAndPath("reauthdivine", "textures/gui/salt_impact_inv.png");
	private static final ResourceLocation SUGAR = ResourceLocation.fromNamespaceAndPath("reauthdivine", "textures/gui/sugar_impact.png");
	private static final ResourceLocation SUGAR_NEG = ResourceLocation.fromNamespaceAndPath("reauthdivine", "textures/gui/sugar_impact_inv.png");
	/**
	 * Beat ticks: "THIS" at 22, "IS" at 34, the verdict at 50; the spam phase ends at 90 and the
	 * cutscene stops once the counter passes 100.
	 */
	private static final int THIS = 22, IS = 34, VERDICT = 50, SPAM_END = 90, END = 100;
	/** Flash colours cycled through during the spam phase. */
	private static final int[] SPAM = {0xFF4A4A, 0xFFE066, 0x6AF0FF, 0xB98CFF, 0xFFFFFF, 0x7CFF8A};

	/**
	 * -1 means idle; both event handlers do nothing while it is negative.
	 */
	private static int tick = -1;
	private static boolean sugar;
	private static Entity who;

	private SaltCutscene() {}

	/** Starts the cutscene; positional effects are anchored on the reasoner. */
	static void play(Entity reasoner, boolean isSugar) {
		tick = 0;
		sugar = isSugar;
		who = reasoner;
		// Beat 0 is played here because onTick increments before calling beat, so it would never
		// reach tick 0.
		beat(0);
	}

	/** Plays the reasoning animation on the entity and showers it with sparkles. */
	static void forAll(Entity e) {
		if (e == null) return;
		DivineAnimation.play(e.getId(), "salt_reason");
		Jobs.over(VERDICT, 40, t -> {
			for (int i = 0; i < 3; i++) {
				DivineParticle p = P.add(DivineParticles.SPARKLE, P.pick(0xFFFFFF, 0xF4F4F0, 0xE8F4FF), 0.6f,
					P.around(e, .2 + P.rnd().nextDouble() * 1.8, .4, 2.8), new Vec3(0, -.05, 0));
				if (p != null) p.varied();
			}
			if (t == 0)                       // spark burst on the first tick
				for (int i = 0; i < 24; i++) {
					double ang = P.rnd().nextDouble() * Math.PI * 2;
					DivineParticle s = P.add(DivineParticles.SPARK, 0xFFFFFF, 0.8f, e.position().add(0, 1.5, 0),
						new Vec3(Math.cos(ang) * .5, .2 + P.rnd().nextDouble() * .4, Math.sin(ang) * .5));
					if (s != null) s.spark(1.6f).varied().life(12).gravityOf(0.6f);
				}
		});
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		if (tick < 0) return;
		var mc = Minecraft.getInstance();
		// A paused game freezes the timeline instead of skipping beats.
		if (mc.isPaused()) return;
		// Beats 1 to 100 run; a missing player also ends the cutscene, and the entity reference is
		// dropped.
		if (++tick > END || mc.player == null) { tick = -1; who = null; return; }
		beat(tick);
	}

	private static void beat(int t) {
		// Null when there is no reasoner; the core effects receive it as is.
		Vec3 at = who != null ? who.position().add(0, 1.4, 0) : null;

		if (t == 0) {
			CoreFx.freeze(4);
			CoreFx.impact(0, 3, at);
			CoreFx.zoomBlur(1f, 10);
			CoreFx.shake(0.6f);
			sound(DivineSounds.SALT_OPEN.get(), 1f, 1f);
		}
		if (t == 6) {                       // colour drains until the verdict
			CoreFx.desaturate(0.85f, 44);
			CoreFx.vignette(0, 0.75f, 44);
			CoreFx.grade(0.6f, 0.5f, 44);
			sound(DivineSounds.SALT_BRAAM.get(), 1f, 0.7f);
		}
		if (t == 8) sound(DivineSounds.SALT_HEART.get(), 1f, 1f);
		if (t < VERDICT && t >= 6 && t % 2 == 0)
			CoreFx.zoomBlur(0.25f + 0.5f * (t - 6) / 44f, 3);

		if (t == 14) sound(DivineSounds.SALT_RISER.get(), 1f, 0.9f);
		if (t == THIS || t == IS) {
			CoreFx.impact(t == THIS ? 0 : 1, 1, at);
			CoreFx.shake(0.4f);
			CoreFx.aberration(0.7f, 4);
			sound(DivineSounds.SALT_WORD.get(), t == THIS ? 0.9f : 1.05f, 1f);
		}
		if (t == VERDICT) {
			CoreFx.impact(1, 4, at);
			CoreFx.flash(0xFFFFFF, 1f, 8);
			CoreFx.shake(1f);
			CoreFx.zoomBlur(1f, 14);
			sound(DivineSounds.SALT_VERDICT.get(), sugar ? 1.1f : 0.95f, 1f);
		}
		if (t == VERDICT + 6 || t == VERDICT + 24)
			sound(DivineSounds.SALT_GLITCH.get(), t == VERDICT + 6 ? 1f : 0.8f, 0.8f);

		/* Spam phase: cycling colour flashes, aberration, shake, speed lines and bloom. */
		if (t > VERDICT + 4 && t < SPAM_END) {
			// Colour index steps every three ticks, e.g. tick 57 gives 19 % 6 = 1.
			if (t % 3 == 0) CoreFx.flash(SPAM[(t / 3) % SPAM.length], 0.35f, 3);
			if (t % 4 == 1) CoreFx.aberration(0.9f, 3);
			if (t % 5 == 2) CoreFx.shake(0.45f);
			if (t % 9 == 0) CoreFx.speedLines(1f, 0xFFFFFF, 6);
			if (t % 11 == 0) CoreFx.bloom(1.3f, 8);
		}
	}

	private static void sound(SoundEvent sound, float pitch, float volume) {
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
	}

	@SubscribeEvent
	public static void onGui(RenderGuiEvent.Post event) {
		if (tick < 0) return;
		GuiGraphics g = event.getGuiGraphics();
		var mc = Minecraft.getInstance();
		int w = g.guiWidth(), h = g.guiHeight();
		int t = tick;
		boolean spam = t > VERDICT + 4 && t < SPAM_END;
		// Full-screen ink (black) and negative (white) frames on the beats and during the spam phase.
		boolean ink = t <= 1 || t == THIS || t == VERDICT || t == VERDICT + 2 || (spam && t % 8 == 0);
		boolean neg = t == 2 || t == IS || t == VERDICT + 1 || t == VERDICT + 3 || (spam && t % 8 == 4);
		if (ink || neg) {
			g.fill(0, 0, w, h, neg ? 0xFFFFFFFF : 0xFF000000);
			// The sugar art is 512x320, fitted within 80% of the screen and raised a little;
			// the salt art is 256x512 at 90% of the height.
			if (sugar && t >= VERDICT) {
				int iw = (int) (w * 0.80f);
				int ih = iw * 320 / 512;
				// E.g. 400x240: 320x200 is taller than 192, so it becomes 307x192.
				if (ih > h * 0.80f) { ih = (int) (h * 0.80f); iw = ih * 512 / 320; }
				g.blit(neg ? SUGAR_NEG : SUGAR, (w - iw) / 2, (h - ih) / 2 - h / 12, iw, ih, 0, 0, 512, 320, 512, 320);
			} else {
				int ih = (int) (h * 0.90f), iw = ih / 2;   // 256x512: tall and thin, centred
				g.blit(neg ? SALT_NEG : SALT, (w - iw) / 2, (h - ih) / 2, iw, ih, 0, 0, 256, 512, 256, 512);
			}
		}
		String word = t >= VERDICT ? (sugar ? "SUGAR!" : "SALT!")
			: t >= IS ? "IS" : t >= THIS ? "THIS" : null;
		// Before tick 22 only ink and negative frames are drawn.
		if (word == null) return;

		int since = t - (t >= VERDICT ? VERDICT : t >= IS ? IS : THIS);
		float base = t >= VERDICT ? 7.5f : 5.0f;
		// Punch-in over three ticks: 2.2, 1.8, then 1.4 times base, e.g. 16.5 on the verdict
		// frame.
		float scale = base * (since < 3 ? 1f + (3 - since) * 0.4f : 1f);
		// The word fades out over the last ten ticks and jitters during the spam phase.
		float fade = t > SPAM_END ? Math.max(0, (END - t) / 10f) : 1f;
		if (fade <= 0) return;
		float jitter = spam ? (P.rnd().nextFloat() - .5f) * 7f : 0;
		boolean inverted = neg;
		int rgb = inverted ? 0x000000 : (t >= VERDICT ? 0xFFE066 : 0xFFFFFF);
		// Fade becomes the alpha byte, e.g. 0.5 gives 127.
		int col = ((int) (255 * fade) << 24) | rgb;
		g.pose().pushPose();
		g.pose().translate(w / 2f + jitter, h * 0.80f + jitter * 0.5f, 400);
		g.pose().scale(scale, scale, 1);
		int tw = mc.font.width(word);
		// The shadow is dropped on white negative frames, where the text is black.
		g.drawString(mc.font, word, -tw / 2, -4, col, !inverted);
		g.pose().popPose();
	}
}
