package net.minecraft.client.gui;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.GuiGraphics: draws nothing, keeps the text and textures it was given.

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
	private final PoseStack pose = new PoseStack();
	private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
	private final int width, height;
	public final List<String> text = new ArrayList<>();
	public final List<ResourceLocation> blits = new ArrayList<>();
	public int fills;

	public GuiGraphics(int width, int height) { this.width = width; this.height = height; }
	public GuiGraphics() { this(Minecraft.getInstance().getWindow().getGuiScaledWidth(), Minecraft.getInstance().getWindow().getGuiScaledHeight()); }

	public PoseStack pose() { return pose; }
	public MultiBufferSource.BufferSource bufferSource() { return buffers; }
	/**
	 * Fixed at construction; Minecraft's guiWidth and guiHeight read the window's current scaled
	 * size.
	 */
	public int guiWidth() { return width; }
	public int guiHeight() { return height; }
	public void fill(int x0, int y0, int x1, int y1, int color) { fills++; }
	public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) { fills++; }
	public void blit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { blits.add(tex); }
	public int drawString(Font font, String s, int x, int y, int color, boolean shadow) { text.add(s); return x + font.width(s); }
	public int drawString(Font font, Component c, int x, int y, int color, boolean shadow) { return drawString(font, c.getString(), x, y, color, shadow); }
	public int drawString(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return drawString(font, s.toString(), x, y, color, shadow); }
	public void drawCenteredString(Font font, String s, int x, int y, int color) { drawString(font, s, x - font.width(s) / 2, y, color, true); }
	public void drawCenteredString(Font font, Component c, int x, int y, int color) { drawCenteredString(font, c.getString(), x, y, color); }
}
