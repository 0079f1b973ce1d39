/*
 * Shows a non-pausing screen with a three-column scrolling grid of divine protections, filtered by
 * an ask/erase mode and a search query, and sends the clicked one to the server. `listed` rebuilds
 * the filtered list from DP.values on every frame, click and scroll, so the drawing, the scroll
 * bound and the hit test all index the same order. `init` sets the layout fields that `render`,
 * `at` and `onTab` read, so those depend on it having run. The query is static and survives
 * reopening, while mode and scroll start fresh with each instance.
 */
package com.alvevo.divine.client;

import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet;
import com.alvevo.divine.Held;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * Chooser for the Sword Saint: an ask / erase toggle, a search field and a grid of divine
 * protections; clicking one sends the choice to the server and closes the screen.
 */
public final class SaintScreen extends Screen {

    private static final int COLS = 3, ROW_H = 18, GAP = 4;
    /**
     * A static field, shared by every instance of the screen.
     */
    private static String query = ""; // sticky across opens

    /**
     * Wall-clock start time that `render` measures its fade and draw-in from.
     */
    private final long opened = System.currentTimeMillis();
    private boolean erase;      // false: ask, true: erase
    private int scroll;
    private int x0, x1, gridTop, gridBottom, cellW;
    private EditBox search;

    public SaintScreen() {
        super(Component.translatable("divine.reauthdivine.saint.screen.title"));
    }

    /**
     * In ask mode, lists protections the player does not hold, excluding PHOENIX_NEXT and
     * SWORD_SAINT; in erase mode, lists held ones except SWORD_SAINT. It returns an empty list
     * with no player. The query is trimmed and matched case-insensitively against the short name,
     * and a blank query keeps everything.
     */
    private List<DP> listed() {
        List<DP> out = new ArrayList<>();
        var mc = Minecraft.getInstance();
        if (mc.player == null) return out;
        for (DP dp : DP.values()) {
            boolean held = Held.has(mc.player, dp);
            if (erase ? !held || dp == DP.SWORD_SAINT : held || dp == DP.PHOENIX_NEXT || dp == DP.SWORD_SAINT) continue;
            if (query.isBlank()) out.add(dp);
            else if (shortName(dp).toLowerCase(Locale.ROOT)
                    .contains(query.toLowerCase(Locale.ROOT).trim())) out.add(dp);
        }
        return out;
    }

    /** translated name without its leading "divine protection of" prefix. */
    private static String shortName(DP dp) {
        // The key comes from the id's namespace and path. The case-insensitive regex removes the
        // prefix plus one or more following spaces, and leaves names without it unchanged.
        return Component.translatable("divine." + dp.id.getNamespace() + "." + dp.id.getPath())
                .getString().replaceFirst("(?i)^divine protection of +", "");
    }

    @Override
    protected void init() {
        // Caps the panel at 420 px and keeps at least 16 px clear on each side.
        int w = Math.min(420, this.width - 32);
        x0 = (this.width - w) / 2;
        x1 = x0 + w;
        // Takes off 8 px padding per side and two 4 px gaps, then splits the rest three ways; w =
        // 420 gives (420 - 16 - 8) / 3 = 132.
        cellW = (w - 2 * 8 - GAP * (COLS - 1)) / COLS;
        gridTop = 48 + 30;
        gridBottom = this.height - 58;
        search = new EditBox(this.font, this.width / 2 - 90, 58, 180, 12, Component.empty());
        search.setBordered(false);
        search.setMaxLength(40);
        search.setTextColor(0xF4EFE4);
        search.setValue(query);
        // Keeps the static query in step with the box and resets scroll, so a changed result list
        // starts at its top.
        search.setResponder(s -> { query = s; scroll = 0; });
        addRenderableWidget(search);
        setInitialFocus(search);
    }

    private int rowsShown() {
        // Counts the 22 px rows that fit, with a minimum of one; a height of 300 gives (242 - 78)
        // / 22 = 7 rows.
        return Math.max(1, (gridBottom - gridTop) / (ROW_H + GAP));
    }

    private int maxScroll(int count) {
        // Rounds up with ceiling division, so 10 entries make 4 rows; the result is never
        // negative.
        int rows = (count + COLS - 1) / COLS;
        return Math.max(0, rows - rowsShown());
    }

    /**
     * Returns -1 above the grid, left of the padding, past the third column or last visible row,
     * inside a gap, or past the list's end. Otherwise it returns the list index, with the scroll
     * added in whole rows.
     */
    private int at(double mx, double my, int count) {
        if (my < gridTop || mx < x0 + 8) return -1;
        int col = (int) ((mx - x0 - 8) / (cellW + GAP));
        int row = (int) ((my - gridTop) / (double) (ROW_H + GAP));
        if (col >= COLS || row >= rowsShown()) return -1;
        // the cell body, not its gap: hovering nothing is a miss
        if (mx - x0 - 8 - col * (cellW + GAP) > cellW || my - gridTop - row * (ROW_H + GAP) > ROW_H) return -1;
        int i = (row + scroll) * COLS + col;
        return i < count ? i : -1;
    }

    private boolean onTab(double mx, double my, boolean eraseTab) {
        // The tabs sit 56 px either side of centre, each hit area 96 px wide and spanning y 36 to
        // 50.
        int cx = this.width / 2 + (eraseTab ? 56 : -56);
        return Math.abs(mx - cx) < 48 && my >= 36 && my <= 50;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        float t = (System.currentTimeMillis() - opened) / 1000f;
        float drawn = Mth.clamp(t / 0.35f, 0, 1); // the ease-out card draw
        // Cubic ease-out 1 - (1 - p)^3; p = 0.5 gives 0.875. The alpha a below fades in over 0.2
        // s.
        drawn = 1 - (1 - drawn) * (1 - drawn) * (1 - drawn);
        float a = Mth.clamp(t / 0.20f, 0, 1);

        SaintStyle.gradient(g, 0, 0, this.width, this.height,
                SaintStyle.alpha(SaintStyle.INK, 0.85f * a), SaintStyle.alpha(0xF0101828, 0.92f * a));
        // blades above and below, drawn in as the screen opens
        float cx = this.width / 2f;
        SaintStyle.blade(g, cx, 22, (x1 - x0) / 2f, drawn, a);
        SaintStyle.blade(g, cx, this.height - 40, (x1 - x0) / 2f, drawn, a * 0.8f);

        g.drawCenteredString(font, title, this.width / 2, 8, SaintStyle.alpha(SaintStyle.IVORY, Math.max(0.05f, a)));
        // the ask / erase toggle, underlined when on
        for (boolean tab : new boolean[] {false, true}) {
            int tx = this.width / 2 + (tab ? 56 : -56);
            boolean on = tab == erase, hover = onTab(mx, my, tab);
            var label = Component.translatable(tab ? "divine.reauthdivine.saint.screen.erase"
                    : "divine.reauthdivine.saint.screen.ask");
            g.drawCenteredString(font, label, tx, 38, on ? SaintStyle.IVORY : hover ? SaintStyle.SKY : SaintStyle.STEEL);
            if (on) SaintStyle.line(g, tx - font.width(label) / 2f - 4, 50, tx + font.width(label) / 2f + 4, 50, 1.2f, SaintStyle.FLAME);
        }

        SaintStyle.chamfer(g, this.width / 2f - 96, 54, this.width / 2f + 96, 70, 3, 0xD00E1422, 0xD0080C16);
        SaintStyle.line(g, this.width / 2f - 92, 69, this.width / 2f + 92, 69, 1,
                search.isFocused() ? SaintStyle.FLAME : SaintStyle.STEEL);
        if (search.getValue().isEmpty() && !search.isFocused())
            g.drawString(font, "\u2026", this.width / 2 - 88, 58, SaintStyle.STEEL, false);

        List<DP> list = listed();
        // Clamped every frame because the list can shrink after a mode, query or held-set change.
        scroll = Mth.clamp(scroll, 0, maxScroll(list.size()));
        // Hover, and with it the description, waits until the draw-in ends, though clicks are
        // hit-tested regardless.
        int hovered = drawn < 1 ? -1 : at(mx, my, list.size());
        int shown = rowsShown() * COLS;
        for (int k = 0; k < shown; k++) {
            int i = scroll * COLS + k;
            if (i >= list.size()) break;
            DP dp = list.get(i);
            float x = x0 + 8 + (k % COLS) * (cellW + GAP);
            float y = gridTop + (k / COLS) * (ROW_H + GAP);
            // Row r starts showing once drawn * 1.6 exceeds 0.08 * r, then slides down 6 px into
            // place as in reaches 1.
            float in = Mth.clamp(drawn * 1.6f - (k / COLS) * 0.08f, 0, 1); // stagger by row
            if (in <= 0) continue;
            g.pose().pushPose();
            g.pose().translate(0, (1 - in) * -6, 0);
            SaintStyle.cell(g, x, y, x + cellW, y + ROW_H, i == hovered, false, dp.tier().rgb);
            // Trims the name to cellW - 20 px.
            String text = font.plainSubstrByWidth(shortName(dp), cellW - 20);
            g.drawString(font, text, (int) x + 8, (int) y + 5,
                    SaintStyle.alpha(i == hovered ? SaintStyle.IVORY : 0xFFC8D0DC, Math.max(0.05f, in)), false);
            g.pose().popPose();
        }
        if (maxScroll(list.size()) > 0) g.drawCenteredString(font,
                Component.translatable("divine.reauthdivine.wheel.scroll"), this.width / 2, gridBottom + 2, SaintStyle.STEEL);
        if (hovered >= 0) {
            DP dp = list.get(hovered);
            List<FormattedCharSequence> lines = font.split(
                    Component.translatable("divine." + dp.id.getNamespace() + "." + dp.id.getPath() + ".desc"),
                    (x1 - x0) - 16);
            // Up to three description lines, centred, 10 px apart from 34 px above the bottom.
            int y = this.height - 34;
            for (int i = 0; i < Math.min(3, lines.size()); i++, y += 10)
                g.drawString(font, lines.get(i), this.width / 2 - font.width(lines.get(i)) / 2, y, 0xFFB8C4D2, false);
        }
        // The widgets, the search box among them, are drawn last, over the grid.
        super.render(g, mx, my, partial);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            for (boolean tab : new boolean[] {false, true})
                if (onTab(mx, my, tab) && erase != tab) { erase = tab; scroll = 0; return true; }
            List<DP> list = listed();
            int i = at(mx, my, list.size());
            if (i >= 0) {
                // Sends 2 for erase or 1 for ask, together with the protection's ordinal.
                DivineNet.saint(erase ? 2 : 1, list.get(i).ordinal());
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double delta) {
        // Moves one row per event whatever the magnitude; positive delta scrolls up. The event is
        // always consumed.
        scroll = Mth.clamp(scroll - (int) Math.signum(delta), 0, maxScroll(listed().size()));
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) { /* keep the world visible */ }

    @Override
    public boolean isPauseScreen() { return false; }
}
