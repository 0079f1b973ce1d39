package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's InputEvent: raw and mapped input on the client.

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
	public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
		private final KeyMapping key;
		private boolean swing = true;

		public InteractionKeyMappingTriggered(KeyMapping key) { this.key = key; }

		public boolean isAttack() { return key == Minecraft.getInstance().options.keyAttack; }
		public boolean isUseItem() { return key == Minecraft.getInstance().options.keyUse; }
		/**
		 * Stored but never read: this stub lacks NeoForge's shouldSwingHand getter.
		 */
		public void setSwingHand(boolean value) { swing = value; }
	}
}
