/*
 * Draws, after each GUI render on the client, a left-edge column of five Sword Saint ability
 * slots, each with its hotkey label, translated name, remaining seconds and a dark fill sized to
 * the time left. `cooling` records cooldowns in a shared static map as a game-time expiry plus the
 * original duration. `onHud` compares those entries with the current game time every frame, so a
 * lapsed entry needs no clearing. Nothing is drawn without a player, with the GUI hidden, while a
 * screen is open, or when the player lacks Sword Saint.
 */
package com.alvevo.divine.client;

import com.alvevo.authcore.client.Keybinds;
import com.alvevo.divine.DP;
import com.alvevo.divine.Held;
import com.alvevo.divine.Reid;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Left-edge cooldown panel for Sword Saint abilities: what each slot holds, its hotkey,
 * the seconds left, and a fill that shrinks as they recover. Players without Sword Saint
 * see nothing.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class SaintBar {

    private SaintBar() {}

    /**
     * SLOT is the row pitch; each row's fills are SLOT - 2 pixels tall, leaving a 2 px gap between
     * rows.
     */
    private static final int SLOT = 13, WIDTH = 92, BLUE = 0xA8DCFF;
    static final String[] NAMES = {
        "hud.reauthdivine.saint.request", "hud.reauthdivine.saint.burst", "hud.reauthdivine.saint.drain",
        "hud.reauthdivine.saint.slash", "hud.reauthdivine.saint.wheel"
    };
    /** cooldown keys per slot; null = never gated. The slash is also only ready while the sword is drawn. */
    private static final String[][] COOLDOWN = {
        {"saint_request"}, {"mana_burst"}, {"mana_drain", "mana_drain_area"}, {"saint_slash"}, null
    };

    /** key -> {expiry game-time, total ticks}; client-side cooldown ledger. */
    private static final Map<String, long[]> COOLING = new HashMap<>();

    /** Starts a cooldown of the given ticks on a key. */
    static void cooling(String key, int ticks) {
        var mc = Minecraft.getInstance();
        // The total is stored as at least 1, so the fill ratio in `onHud` never divides by zero.
        // With no level loaded the call is dropped, and a later call on the same key replaces the
        // earlier entry.
        if (mc.level != null) COOLING.put(key, new long[] {mc.level.getGameTime() + ticks, Math.max(1, ticks)});
    }

    static KeyMapping key(int slot) {
        // Slots past the end of Keybinds.SLOTS give null, which `onHud` shows as "-".
        return slot < Keybinds.SLOTS.length ? Keybinds.SLOTS[slot] : null;
    }

    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) {
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.screen != null
                || !Held.has(mc.player, DP.SWORD_SAINT)) return;
        GuiGraphics g = event.getGuiGraphics();
        // Centres the column vertically: five rows of 13 px make 5 * 13 / 2 = 32 by integer
        // division, so the first row starts 32 px above the middle.
        int x = 6, y = Minecraft.getInstance().getWindow().getGuiScaledHeight() / 2 - NAMES.length * SLOT / 2;
        int panel = 0x70000000 | shade(BLUE, 0.10f);
        long now = mc.level.getGameTime();
        // The slash depends on this: the main-hand item must be a Reid and report itself drawn.
        boolean sword = mc.player.getMainHandItem().getItem() instanceof Reid && Reid.drawn(mc.player.getMainHandItem());
        for (int i = 0; i < NAMES.length; i++) {
            int top = y + i * SLOT;
            long left = 0;
            long[] cd = null;
            if (COOLDOWN[i] != null) for (String k : COOLDOWN[i]) {
                var c = COOLING.get(k);
                // For slots with several keys, the longest remaining time wins, and cd keeps that
                // entry so the fill uses its own total. Expired entries give a negative difference
                // and are skipped.
                if (c != null && c[0] - now > left) { left = c[0] - now; cd = c; }
            }
            // Index 3 is the slash slot, which stays not-ready without a drawn sword even when off
            // cooldown.
            boolean ready = left <= 0 && !(i == 3 && !sword);
            g.fill(x, top, x + WIDTH, top + SLOT - 2, panel);
            // The fill width is WIDTH * left / total; for example, 40 of 100 ticks left gives 92 *
            // 0.4 = 36.8, drawn 36 px wide. cd is always set whenever left > 0.
            if (left > 0) g.fill(x, top, x + (int) (WIDTH * (left / (float) cd[1])), top + SLOT - 2, 0x90000000);
            g.fill(x, top, x + 1, top + SLOT - 2, ready ? 0xFFA8DCFF : 0xFF000000 | shade(BLUE, 0.22f));
            var kb = key(i);
            String label = kb == null || kb.isUnbound() ? "-" : kb.getTranslatedKeyMessage().getString();
            // The label is cut to three characters so it fits before the name at x + 14.
            if (label.length() > 3) label = label.substring(0, 3);
            g.drawString(mc.font, label, x + 4, top + 2, ready ? lift(BLUE, 0.45f) : shade(BLUE, 0.45f), false);
            g.drawString(mc.font, Component.translatable(NAMES[i]), x + 14, top + 2,
                    ready ? 0xC8D8E4 : 0x62707C, false);
            if (left > 0) {
                // Converts at 20 ticks per second, so 30 ticks shows "1.5"; the default locale
                // picks the decimal mark.
                String s = String.format("%.1f", left / 20f);
                g.drawString(mc.font, s, x + WIDTH - mc.font.width(s) - 4, top + 2, 0x7F95A8, false);
            }
        }
    }

    /**
     * Scales each channel by keep and drops alpha; for example, 0xA8DCFF at 0.10 gives channels
     * 16, 22, 25.
     */
    private static int shade(int rgb, float keep) {
        int r = (int) (((rgb >> 16) & 255) * keep), gch = (int) (((rgb >> 8) & 255) * keep),
                b = (int) ((rgb & 255) * keep);
        return r << 16 | gch << 8 | b;
    }

    /**
     * Moves each channel toward 255 by the given fraction; a red of 168 at 0.45 gains (int) (87 *
     * 0.45) = 39 and becomes 207.
     */
    private static int lift(int rgb, float amount) {
        int r = (rgb >> 16) & 255, gch = (rgb >> 8) & 255, b = rgb & 255;
        r += (int) ((255 - r) * amount);
        gch += (int) ((255 - gch) * amount);
        b += (int) ((255 - b) * amount);
        return r << 16 | gch << 8 | b;
    }
}
