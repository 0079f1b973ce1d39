/*
 * Shows the entries as a ring of at most eight slices per page, with the first moves entries
 * treated as active moves and the rest as passive. Each tick checks whether the opening key is
 * still held: releasing it picks the hovered active move through ClientMoves, while a quick
 * release, a toggle or a removal makes the screen sticky so it stays open. Render recomputes
 * hovered every frame, and the key and mouse handlers act on that value. Toggles and removals
 * change local state at once and are also sent through DivineNet.saint.
 */
package com.alvevo.divine.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.RadialRing;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet;
import com.alvevo.divine.Held;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The Divine wheel. Releasing the key picks the hovered move; a quick tap keeps
 * the wheel open instead. SCROLL turns to the next eight entries; hovering a
 * slice shows its name and description; RIGHT-CLICK toggles that entry off and
 * back on; X removes it from the wheel.
 */
public final class DivineWheelScreen extends Screen {
    /**
     * Ring radii in pixels; INNER also bounds the centre text, which wraps at INNER * 2 - 24 = 92
     * pixels.
     */
    private static final float INNER = 58f;
    private static final float OUTER = 96f;
    private static final int DEAD_ZONE = 30;
    private static final int TAP_TICKS = 5;
    private static final int PER_TURN = 8;

    /**
     * Indices below moves are active moves and the rest are passive; chosen indexes this list or
     * is -1, and both are shifted when an entry is removed.
     */
    private final List<DP> entries;
    private int moves;
    private int chosen;
    private final KeyMapping opener;
    private int hovered = -1;
    private int open;
    /**
     * Once set, releasing the opening key no longer picks, and pressing it again closes the
     * screen.
     */
    private boolean sticky;
    private int turn;
    /**
     * Scroll kick of +1 or -1, decayed by 0.6 per frame and drawn as a rotation of spin * 20
     * degrees.
     */
    private float spin;

    public DivineWheelScreen(List<DP> entries, int moves, int chosen, KeyMapping opener) {
        super(Component.empty());
        this.opener = opener;
        this.entries = new ArrayList<>(entries);
        this.moves = moves;
        this.chosen = chosen;
        // Opens on the page holding the chosen entry, e.g. chosen 11 gives page 1; with no choice
        // (-1) it opens on page 0.
        this.turn = Math.max(0, chosen) / PER_TURN;
    }

    /** The slice colour washed toward a dark grey, used for passive entries. */
    private static int mix(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Keeps 60% of each channel and blends in 40% of 0x60: 0xFF becomes (1530 + 384) / 10 =
        // 191, and 0x00 becomes 38.
        r = (r * 6 + 0x60 * 4) / 10;
        g = (g * 6 + 0x60 * 4) / 10;
        b = (b * 6 + 0x60 * 4) / 10;
        return (r << 16) | (g << 8) | b;
    }

    private int turns() {
        // Ceiling division, never below one page: 17 entries give (17 + 7) / 8 = 3 pages.
        return Math.max(1, (entries.size() + PER_TURN - 1) / PER_TURN);
    }

    private List<DP> shown() {
        int from = turn * PER_TURN;
        return entries.subList(from, Math.min(entries.size(), from + PER_TURN));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double delta) {
        if (turns() <= 1 || delta == 0) return false;
        // Scrolling down moves forward and wraps past the last page to the first; scrolling up
        // does the reverse.
        turn = Math.floorMod(turn + (delta < 0 ? 1 : -1), turns());
        spin = delta < 0 ? 1f : -1f;
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        open++;
        if (sticky) return;
        InputConstants.Key key = opener.getKey();
        // Only keyboard bindings are polled; a binding of any other type reads as not down.
        boolean down = key.getType() == InputConstants.Type.KEYSYM
                && InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(), key.getValue());
        if (down) return;
        // A release before TAP_TICKS keeps the wheel open, except for ClientMoves.MOVE, which
        // picks on any release.
        if (open < TAP_TICKS && opener != ClientMoves.MOVE) sticky = true;
        else choose();
    }

    private void choose() {
        // Only a hovered, active entry that is not switched off is picked; the screen closes
        // either way, so releasing over a passive slice or empty space just dismisses it.
        int absolute = turn * PER_TURN + hovered;
        // The move list leaves turned-off entries out: select the clicked one by its place there.
        if (hovered >= 0 && absolute < moves && !Held.isOff(entries.get(absolute)))
            ClientMoves.select(ClientMoves.moves(Minecraft.getInstance().player).indexOf(entries.get(absolute)));
        onClose();
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (key == InputConstants.KEY_X && hovered >= 0) {
            int absolute = turn * PER_TURN + hovered;
            if (absolute < entries.size()) {
                // The Sword Saint cannot be removed.
                if (entries.get(absolute) == DP.SWORD_SAINT) return true;
                DP dp = entries.remove(absolute);
                // Keeps moves and chosen pointing at the same entries after the shift: with chosen
                // 5, removing index 2 makes it 4, and removing index 5 clears it to -1.
                if (absolute < moves) moves--;
                if (absolute < chosen) chosen--;
                else if (absolute == chosen) chosen = -1;
                // A removed entry does not stay marked off; code 11 reports the removal, and the
                // screen stays open.
                Held.unoff(dp);
                DivineNet.saint(11, dp.ordinal());
                sticky = true;
                if (entries.isEmpty()) onClose();
                else turn = Math.min(turn, turns() - 1);
            }
            return true;
        }
        if (sticky && opener.isActiveAndMatches(InputConstants.getKey(key, scan))) {
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 1 && hovered >= 0) {
            int absolute = turn * PER_TURN + hovered;
            if (absolute < entries.size()) {
                DP dp = entries.get(absolute);
                // Right-click flips the off state, reported with code 10; the Sword Saint is never
                // toggled, but the click is still consumed.
                if (dp != DP.SWORD_SAINT) {
                    Held.toggleOff(dp);
                    DivineNet.saint(10, dp.ordinal());
                    sticky = true;
                }
            }
            return true;
        }
        if (hovered >= 0) {
            // Other buttons on a passive slice are consumed without picking; on an active slice
            // they pick just as a key release would.
            if (turn * PER_TURN + hovered >= moves) return true;
            choose();
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
        g.fill(0, 0, width, height, 0x50000000);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        renderBackground(g, mx, my, partialTick);
        int cx = width / 2;
        int cy = height / 2;
        List<DP> ring = shown();
        int first = turn * PER_TURN;
        hovered = RadialRing.pick(ring.size(), mx, my, cx, cy, DEAD_ZONE);

        spin *= 0.6f;
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees(spin * 20f));
        g.pose().translate(-cx, -cy, 0);

        int chosenHere = chosen - first;
        // Switched-off entries are grey, passive ones use the washed tier colour and active ones
        // the full tier colour; the chosen slice is marked only when it lies on this page.
        RadialRing.draw(g, cx, cy, INNER, OUTER, ring.size(),
                i -> Held.isOff(ring.get(i)) ? 0xFF3A3A44
                        : (first + i >= moves
                                ? 0xFF000000 | mix(ring.get(i).tier().rgb)
                                : 0xFF000000 | ring.get(i).tier().rgb), hovered,
                chosenHere >= 0 && chosenHere < ring.size() ? chosenHere : -1);
        for (int i = 0; i < ring.size(); i++) {
            // The star marks active entries only; the hovered one sits 4 pixels further out.
            if (first + i >= moves) continue;
            double angle = RadialRing.angleOf(i, ring.size());
            float r = (INNER + OUTER) / 2f + (i == hovered ? 4 : 0);
            g.drawCenteredString(font, "✦",
                    cx + (int) Math.round(Math.cos(angle) * r),
                    cy + (int) Math.round(Math.sin(angle) * r) - 4, 0xFFFFFFFF);
        }

        g.pose().popPose();

        // Name and description of the hovered entry, else the chosen one, else
        // the first on this turn.
        DP shown = hovered >= 0 ? ring.get(hovered)
                : (chosenHere >= 0 && chosenHere < ring.size() ? ring.get(chosenHere) : ring.get(0));
        String key = "divine." + shown.id.getNamespace() + "." + shown.id.getPath();
        Component name = Component.translatable(key)
                .withStyle(JudgeView.color(shown.tier()));
        int textWidth = (int) (INNER * 2 - 24);
        List<FormattedCharSequence> nameLines = font.split(name, textWidth);
        List<FormattedCharSequence> descLines = font.split(Component.translatable(key + ".desc"), textWidth);
        int lines = Math.min(2, nameLines.size()) + Math.min(4, descLines.size());
        // Centres the text block on an estimate of 10 pixels per line: one name line and three
        // description lines start at cy - 20.
        int y = cy - (lines * 10) / 2;
        for (int i = 0; i < Math.min(2, nameLines.size()); i++, y += 10) {
            g.drawString(font, nameLines.get(i), cx - font.width(nameLines.get(i)) / 2, y, 0xFFFFFFFF, true);
        }
        y += 2;
        for (int i = 0; i < Math.min(4, descLines.size()); i++, y += 9) {
            g.drawString(font, descLines.get(i), cx - font.width(descLines.get(i)) / 2, y, 0xFFA8A0B8, false);
        }

        g.drawCenteredString(font, Component.translatable("divine.reauthdivine.wheel.hint"),
                cx, (int) (cy - OUTER - 14), 0xFF8A8298);
        int shownIndex = entries.indexOf(shown);
        g.drawCenteredString(font,
                Component.translatable(shownIndex >= 0 && shownIndex < moves
                        ? "divine.reauthdivine.wheel.active" : "divine.reauthdivine.wheel.passive"),
                cx, (int) (cy + OUTER + 4),
                shownIndex >= 0 && shownIndex < moves ? 0xFFFFFFFF : 0xFF8A8298);
        if (Held.isOff(shown)) {
            g.drawCenteredString(font, Component.translatable("divine.reauthdivine.wheel.off"),
                    cx, y + 4, 0xFF9A9AA8);
        }

        int turns = turns();
        if (turns > 1) {
            int dotsY = (int) (cy + OUTER + 16);
            // Dots are 4 pixels wide on an 8-pixel pitch: three pages span 20 pixels, starting at
            // cx - 10.
            int left = cx - (turns * 8 - 4) / 2;
            for (int t = 0; t < turns; t++) {
                int x = left + t * 8;
                g.fill(x, dotsY, x + 4, dotsY + 4, t == turn ? 0xFFFFFFFF : 0xFF4A4458);
            }
            g.drawCenteredString(font, Component.translatable("divine.reauthdivine.wheel.scroll"),
                    cx, dotsY + 9, 0xFF8A8298);
        }
    }
}
