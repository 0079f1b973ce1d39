package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's RenderNameTagEvent: whether an entity's name tag is drawn.

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public class RenderNameTagEvent extends Event {
	private final Entity entity;
	private TriState canRender = TriState.DEFAULT;

	public RenderNameTagEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }
	public TriState canRender() { return canRender; }
	public void setCanRender(TriState value) { canRender = value; }
}
