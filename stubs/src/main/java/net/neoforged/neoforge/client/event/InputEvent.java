package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's InputEvent: raw and mapped input on the client.

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
	public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
		private final int button;
		private final KeyMapping key;
		private final InteractionHand hand;
		private boolean swing = true;

		public InteractionKeyMappingTriggered(int button, KeyMapping key, InteractionHand hand) { this.button = button; this.key = key; this.hand = hand; }

		public boolean isAttack() { return key == Minecraft.getInstance().options.keyAttack; }
		public boolean isUseItem() { return key == Minecraft.getInstance().options.keyUse; }
		public KeyMapping getKeyMapping() { return key; }
		public InteractionHand getHand() { return hand; }
		public int getButton() { return button; }
		public boolean shouldSwingHand() { return swing; }
		public void setSwingHand(boolean value) { swing = value; }
	}
}
