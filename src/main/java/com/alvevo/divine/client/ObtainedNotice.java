/*
 * Shows a centred notice at the top of the HUD for each granted DP, one at a time. show() queues
 * the DP by ordinal, onTick ages the current notice and moves to the next queued one once it
 * expires, and onGui draws whatever is showing. All three share the static queue, the current
 * notice and its age, so a notice lives LIFE ticks: it widens over OPEN ticks and fades over the
 * last FADE ticks.
 */
package com.alvevo.divine.client;

import com.alvevo.divine.DP;

import java.util.ArrayDeque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

/** A small centred notice — a thin accent bar on a panel growing from the centre — when the
 * player obtains a {@link DP}. Queues, so multiple grants in one tick show one after another.
 * Client-only. */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class ObtainedNotice {
    /**
     * All three are in ticks. For example, at t = 150 the alpha is (160 - 150) / 20 = 0.5, so the
     * last 20 ticks fade out.
     */
    private static final int LIFE = 160, OPEN = 10, FADE = 20;
    private static final int WIDTH = 230;
    private static final ArrayDeque<DP> QUEUE = new ArrayDeque<>();
    private static DP showing;
    private static int age;

    private ObtainedNotice() {}

    /** Queue a notice for the {@link DP} at {@code ordinal}; out-of-range ordinals are ignored. */
    static void show(int ordinal) {
        DP[] all = DP.values();
        if (ordinal >= 0 && ordinal < all.length) QUEUE.add(all[ordinal]);
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        // The age only advances while a notice is shown. After the tick where it passes LIFE, the
        // notice clears, so the next line can start the following queued entry in the same tick.
        if (showing != null && ++age > LIFE) showing = null;
        if (showing == null && !QUEUE.isEmpty()) { showing = QUEUE.poll(); age = 0; }
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onGui(net.neoforged.neoforge.client.event.RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (showing == null || mc.options.hideGui) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.font;
        // Adding the partial tick keeps the widen and fade smooth between the 20 Hz ticks.
        float t = age + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float open = Math.min(1f, t / OPEN);
        // Squaring the remaining fraction eases the widening out; a linear 0.5 becomes 0.75.
        open = 1f - (1f - open) * (1f - open);                 // ease-out expand from centre
        // This stays at 1 until the last FADE ticks, then drops linearly to 0 at LIFE.
        float alpha = Math.min(1f, (LIFE - t) / FADE);
        if (alpha <= 0f) return;
        int rgb = showing.tier().rgb & 0xFFFFFF;
        String key = "divine." + showing.id.getNamespace() + "." + showing.id.getPath();
        int w = Math.min(WIDTH, g.guiWidth() - 32);
        List<FormattedCharSequence> desc = font.split(Component.translatable(key + ".desc"), w - 16);
        // At most five description lines are drawn. The height grows 10 per line, so three lines
        // give 34 + 30 = 64.
        if (desc.size() > 5) desc = desc.subList(0, 5);
        int h = 34 + desc.size() * 10;
        int x = (g.guiWidth() - w) / 2, y = 12;
        // The alpha goes into the top byte so it can be ORed onto a 0xRRGGBB colour.
        int a = (int) (alpha * 255) << 24;
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        // The panel grows from the centre. With w = 230 and open = 0.5, each side spans 57 pixels.
        int half = (int) (w / 2f * open), cx = g.guiWidth() / 2;
        g.fill(cx - half, y, cx + half, y + h, (int) (alpha * 176) << 24 | 0x0A0C12);
        g.fill(cx - half, y, cx + half, y + 1, a | rgb);                  // thin top accent bar
        g.fill(cx - half, y + h - 1, cx + half, y + h, (int) (alpha * 96) << 24 | rgb);
        // With alpha above 0.05, the text alpha byte is at least 12.
        if (open >= 0.98f && alpha > 0.05f) {                  // text once the panel has opened
            int text = Math.max(4, (int) (alpha * 255)) << 24;
            g.drawCenteredString(font, Component.translatable("divine.reauthdivine.notice.header"), cx, y + 5, text | rgb);
            g.drawCenteredString(font, Component.translatable(key), cx, y + 17, text | 0xFFFFFF);
            int ly = y + 30;
            for (FormattedCharSequence line : desc) {
                g.drawString(font, line, cx - font.width(line) / 2, ly, text | 0xB4B0C0, false);
                ly += 10;
            }
        }
        g.pose().popPose();
    }
}
