package com.alvevo.divine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.authcore.divine.DivineRarity;
import com.alvevo.divine.DivineClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Matrix4f;

/**
 * Shows the names of the divine weapons an entity carries above it for a short
 * time, each coloured by its rarity.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class JudgeView {

    /**
     * Total ticks the names stay up, counted from show.
     */
    private static final int LIFE = 140;
    /** Ticks between each name appearing. */
    private static final int STAGGER = 5;
    /** Ticks over which the names fade out at the end. */
    private static final int FADE = 30;

    /**
     * Only one entity's names are shown at a time; -1 means none. Each show replaces the last.
     */
    private static int target = -1;
    private static long shownAt;
    private static final List<Component> LINES = new ArrayList<>();

    private JudgeView() {}

    /**
     * @param ids    known divine weapons they carry
     * @param beyond true if they carry anything divine without a name — shown as
     *               obfuscated question marks in dark purple
     */
    public static void show(int entityId, List<ResourceLocation> ids, List<Integer> tiers, boolean beyond) {
        // Cleared before the early returns, so earlier names vanish even when nothing new is
        // shown.
        LINES.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        if (!DivineClientConfig.flag(DivineClientConfig.JUDGEMENT_NAMES, true)) return;
        DivineRarity[] all = DivineRarity.values();
        for (int i = 0; i < ids.size(); i++) {
            ResourceLocation id = ids.get(i);
            // tiers must be at least as long as ids. Out-of-range tiers are clamped, so 99 gives
            // the last rarity and -1 the first.
            DivineRarity tier = all[Math.max(0, Math.min(all.length - 1, tiers.get(i)))];
            LINES.add(Component.translatable("divine." + id.getNamespace() + "." + id.getPath())
                    .withStyle(color(tier)));
        }
        if (ids.isEmpty() && !beyond)
            LINES.add(Component.literal("-").withStyle(ChatFormatting.DARK_GRAY));
        if (beyond)
            LINES.add(Component.literal("? ? ?").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.OBFUSCATED));
        target = entityId;
        shownAt = mc.level.getGameTime();
    }

    public static void clear() {
        LINES.clear();
        target = -1;
    }

    static ChatFormatting color(DivineRarity tier) {
        return tier.format;
    }

    @SubscribeEvent
    public static void onRender(RenderLivingEvent.Post<?, ?> event) {
        // Expiry is only checked while the target is being rendered.
        if (target < 0 || event.getEntity().getId() != target) return;
        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = event.getPoseStack();
        if (mc.level == null) return;
        // Partial tick keeps the fades smooth between ticks.
        float age = (mc.level.getGameTime() - shownAt) + event.getPartialTick();
        if (age > LIFE) {
            clear();
            return;
        }
        Font font = mc.font;
        pose.pushPose();
        pose.translate(0, event.getEntity().getBbHeight() + 0.75, 0);
        pose.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
        // The negative x and y flip the text upright and facing the camera.
        pose.scale(-0.022f, -0.022f, 0.022f);
        Matrix4f matrix = pose.last().pose();
        int n = LINES.size();
        for (int i = 0; i < n; i++) {
            // Each name arrives after the one above it, so it reads as being drawn
            // rather than appearing whole.
            float local = age - i * STAGGER;
            if (local <= 0) continue;
            float in = Math.min(1f, local / 8f);
            // Full until age 110 (LIFE minus FADE), then linear to zero at 140. For example, age
            // 125 gives 0.5.
            float out = Math.min(1f, Math.max(0f, (LIFE - age) / (float) FADE));
            float alpha = in * out;
            if (alpha <= 0.02f) continue;
            // The font renderer draws an alpha below 4 fully opaque, so the floor keeps faded text
            // faint.
            int c = Math.max(4, (int) (alpha * 255)) << 24;
            Component text = LINES.get(i);
            // Centred above the entity, sliding up into place as it fades in.
            float x = -font.width(text) / 2f;
            // Lines are 11 units apart and the last sits just above the anchor. Each starts 6
            // units low and rises as in reaches 1.
            float y = -(n - i) * 11 + (1f - in) * 6;
            font.drawInBatch(text, x, y, 0xFFFFFF | c, false, matrix, event.getMultiBufferSource(),
                    Font.DisplayMode.SEE_THROUGH, (int) (alpha * 64) << 24, 0xF000F0);
        }
        pose.popPose();
    }
}
