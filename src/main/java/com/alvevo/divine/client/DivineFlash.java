package com.alvevo.divine.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.alvevo.divine.DivineClientConfig;
import com.alvevo.divine.DivineMod;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * A tinted full-screen flash. It is handed to the core effects first; otherwise it runs as a post
 * pass after particles, or, while another shader pipeline is in use, as gradient bands over the GUI.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class DivineFlash {
    private DivineFlash() {}

    private static final ResourceLocation EFFECT =
            ResourceLocation.fromNamespaceAndPath("reauthdivine", "shaders/post/flash.json");
    private static final String PROGRAM = "reauthdivine:flash";
    private static final String SWAP = "swap";

    private static PostChain chain;
    /** The flash pass itself, whose uniforms are set each frame. */
    private static PostPass pass;
    private static int builtWidth, builtHeight;
    /**
     * Once set, it stays set: a failed build is never retried, and the post pass stays off.
     */
    private static boolean broken;

    // One pulse at a time, newest wins.
    private static int rgb = 0xFFFFFF;
    private static float strength;
    /**
     * total and age both start at 1, so age >= total and the flash starts idle.
     */
    private static int total = 1;
    private static int age = 1;
    private static int mode;

    /**
     * Pulses the screen.
     *
     * @param rgb      the tint
     * @param strength peak strength
     * @param ticks    how long it lasts
     * @param mode     {@code 1} for a fire burn, anything else for a plain flash
     */
    public static void pulse(int rgb, float strength, int ticks, int mode) {
        // With the setting off, neither the core effects nor this class draws anything.
        if (!DivineClientConfig.flag(DivineClientConfig.SCREEN_FLASH, true)) return;
        // Core effects first; only if they decline does this class draw the flash itself.
        boolean fired = mode == 1
                ? com.alvevo.authcore.client.fx.CoreFx.burn(rgb, strength * 0.8f, ticks)
                : com.alvevo.authcore.client.fx.CoreFx.flash(rgb, strength * 0.6f, ticks);
        if (fired) {
            // Bloom uses the full strength, and the local pulse state is left untouched.
            com.alvevo.authcore.client.fx.CoreFx.bloom(strength, ticks);
            return;
        }
        DivineFlash.rgb = rgb;
        DivineFlash.strength = strength;
        // The minimum of 4 covers the 2-tick rise and keeps total - 2 above zero, because level()
        // divides by it.
        DivineFlash.total = Math.max(4, ticks);
        // Resetting age restarts the curve, replacing any pulse still running.
        DivineFlash.age = 0;
        DivineFlash.mode = mode;
    }

    /** Ends the flash immediately. */
    public static void clear() {
        // With age at total, level() returns 0 and onTick stops counting.
        age = total;
    }

    /** Releases the post chain. */
    public static void close() {
        if (chain != null) chain.close();
        chain = null;
        pass = null;
    }

    /** 0..strength: rises over the first two ticks, then falls off along a curve. */
    private static float level(float partialTick) {
        if (age >= total) return 0f;
        float a = age + partialTick;
        if (a < 2f) return strength * (a / 2f);
        float k = 1f - (a - 2f) / (total - 2f);
        // For example, strength 1 and total 12 at a = 7 gives k = 0.5 and a level of about 0.33.
        return strength * (float) Math.pow(Mth.clamp(k, 0f, 1f), 1.6);
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post e) {
        // Age is frozen while paused, so the flash holds on screen.
        if (age < total && !net.minecraft.client.Minecraft.getInstance().isPaused()) age++;
    }

    @SubscribeEvent
    public static void onStage(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        float amount = level(e.getPartialTick().getGameTimeDeltaPartialTick(false));
        // Near-invisible amounts skip the whole post chain.
        if (broken || amount <= 0.002f) return;
        // Another shader pipeline is active; the GUI overlay in onGui takes over.
        if (com.alvevo.authcore.client.Shaders.inUse()) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return;
        RenderTarget main = mc.getMainRenderTarget();
        // The chain is rebuilt whenever the main target's size changes.
        if (!ensureBuilt(mc, main)) return;
        set("Amount", Math.min(1f, amount));
        // One rolling clock, in seconds, for the shader's animation.
        set("Time", (mc.level.getGameTime()
                + e.getPartialTick().getGameTimeDeltaPartialTick(false)) / 20f);
        set("Mode", mode);
        Uniform tint = pass == null ? null
                : pass.getEffect().getUniform("Tint");
        if (tint != null) {
            // Each channel maps to 0..1. For example, 0xFF8000 becomes (1, 0.502, 0).
            tint.set(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
        }
        chain.process(e.getPartialTick().getGameTimeDeltaPartialTick(false));
        // Rebind the main target for everything rendered after this stage.
        main.bindWrite(false);
    }

    /**
     * While another shader pipeline is in use, the flash is drawn here instead, as gradient bands
     * along the top and bottom of the screen.
     */
    @SubscribeEvent
    public static void onGui(net.neoforged.neoforge.client.event.RenderGuiEvent.Post e) {
        if (!com.alvevo.authcore.client.Shaders.inUse()) return;
        float amount = level(e.getPartialTick().getGameTimeDeltaPartialTick(false));
        if (amount <= 0.01f) return;
        net.minecraft.client.gui.GuiGraphics g = e.getGuiGraphics();
        int w = g.guiWidth(), h = g.guiHeight();
        // Alpha peaks at 150 of 255, so the GUI stays readable.
        int a = (int) (Mth.clamp(amount, 0f, 1f) * 150f);
        // Fades from the tinted edge to transparent.
        int edge = (a << 24) | (rgb & 0xFFFFFF);
        // Same colour at zero alpha, so the gradient fades only in opacity.
        int none = rgb & 0xFFFFFF;
        // Each band is a quarter of the height, with a minimum of 24. For example, a height of 240
        // gives bands of 60.
        int band = Math.max(24, h / 4);
        g.fillGradient(0, 0, w, band, edge, none);
        // The colours are swapped so the tinted edge sits at the bottom of the screen.
        g.fillGradient(0, h - band, w, h, none, edge);
    }

    private static void set(String name, float v) {
        // Missing passes and uniforms are ignored, so shaders lacking a uniform still run.
        if (pass == null) return;
        Uniform u = pass.getEffect().getUniform(name);
        if (u != null) u.set(v);
    }

    private static boolean ensureBuilt(net.minecraft.client.Minecraft mc, RenderTarget main) {
        if (chain != null && builtWidth == main.width && builtHeight == main.height) return true;
        // The old chain is released before a new one replaces it.
        close();
        try {
            chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(), main, EFFECT);
            // First main is copied to the swap target, then the flash reads the swap and writes
            // main. This is because a pass cannot sample the target it writes.
            chain.addPass("blit", main, chain.getTempTarget(SWAP), false);
            pass = chain.addPass(PROGRAM, chain.getTempTarget(SWAP), main, false);
            // Sizes the temporary target to match main.
            chain.resize(main.width, main.height);
        } catch (Exception ex) {
            DivineMod.LOGGER.error("[Divine] the flash shader would not load", ex);
            broken = true;
            // Releases any half-built chain.
            close();
            return false;
        }
        builtWidth = main.width;
        builtHeight = main.height;
        return true;
    }
}
