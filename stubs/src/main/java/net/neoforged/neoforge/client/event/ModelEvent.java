package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's ModelEvent: extra models to load into the model manager.

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
	public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
		private final ModelManager models;

		public RegisterAdditional(ModelManager models) { this.models = models; }

		public void register(ModelResourceLocation id) { models.add(id); }
	}
}
