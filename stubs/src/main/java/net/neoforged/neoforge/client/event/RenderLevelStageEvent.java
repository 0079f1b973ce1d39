package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's RenderLevelStageEvent: a stage of the world drawing pass.

import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
	private final Stage stage;
	private final DeltaTracker partial;

	public RenderLevelStageEvent(Stage stage, DeltaTracker partial) { this.stage = stage; this.partial = partial; }

	public Stage getStage() { return stage; }
	public DeltaTracker getPartialTick() { return partial; }

	public enum Stage { AFTER_SKY, AFTER_ENTITIES, AFTER_PARTICLES, AFTER_LEVEL }
}
