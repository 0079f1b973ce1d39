package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's RenderGuiEvent: the HUD drawing pass, with its graphics and partial tick.

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
	private final GuiGraphics graphics;
	private final DeltaTracker partial;

	protected RenderGuiEvent(GuiGraphics graphics, DeltaTracker partial) { this.graphics = graphics; this.partial = partial; }

	public GuiGraphics getGuiGraphics() { return graphics; }
	public DeltaTracker getPartialTick() { return partial; }

	public static class Post extends RenderGuiEvent {
		public Post(GuiGraphics graphics, DeltaTracker partial) { super(graphics, partial); }
	}
}
