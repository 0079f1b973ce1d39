/*
 * Shows six stacked buttons, one per coercion order, each labelled by a translation key whose
 * middle switches between player and mob wording on the person flag. Clicking a button sends its
 * index to the server through DivineNet.saint(9, index) and closes the screen. The screen also
 * closes itself on any frame where the target is no longer alive, and it never pauses the game.
 */
package com.alvevo.divine.client;

import com.alvevo.divine.DivineNet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** Picks one of six coercion orders for the target and sends it to the server. */
public final class CoerceScreen extends Screen {
    private final Entity target;
    private final boolean person;

    public CoerceScreen(Entity target, boolean person) {
        super(Component.translatable("divine.reauthdivine.coercion.title", target.getDisplayName()));
        this.target = target;
        this.person = person;
    }

    @Override
    protected void init() {
        int width = 200;
        int height = 20;
        int gap = 4;
        // Each row is 20 high plus a 4 gap, so the six rows span 144 pixels; this centres them and
        // shifts them down 10, e.g. a 240-high screen gives 120 - 72 + 10 = 58.
        int top = this.height / 2 - (6 * (height + gap)) / 2 + 10;
        for (int i = 0; i < 6; i++) {
            // A copy of i, because the lambda can capture only an effectively final variable.
            int order = i;
            String key = "divine.reauthdivine.coercion." + (person ? "player." : "mob.") + i;
            addRenderableWidget(Button.builder(Component.translatable(key), b -> {
                DivineNet.saint(9, order);
                onClose();
            }).bounds(this.width / 2 - width / 2, top + i * (height + gap), width, height).build());
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        // Places the title 22 pixels above the top of a 144-pixel block centred on the screen,
        // with the hint one text line below it.
        int top = this.height / 2 - 72 - 22;
        g.drawCenteredString(this.font, this.title, this.width / 2, top, 0xE0C060);
        g.drawCenteredString(this.font, Component.translatable("divine.reauthdivine.coercion.hint"),
                this.width / 2, top + 12, 0xA0A0A0);
        super.render(g, mouseX, mouseY, partialTick);
        // Checked every frame, so a target that dies while the screen is open closes it.
        if (!target.isAlive()) onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
