package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingEntityUseItemEvent with Start and Finish: the item and its use duration.

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingEntityUseItemEvent extends LivingEvent {
	private final ItemStack item;
	private int duration;

	protected LivingEntityUseItemEvent(LivingEntity e, ItemStack item, int duration) {
		super(e);
		this.item = item;
		this.duration = duration;
	}

	public ItemStack getItem() { return item; }
	public int getDuration() { return duration; }
	public void setDuration(int d) { duration = d; }

	public static class Start extends LivingEntityUseItemEvent implements ICancellableEvent {
		public Start(LivingEntity e, ItemStack item, int duration) { super(e, item, duration); }
	}

	public static class Finish extends LivingEntityUseItemEvent {
		/**
		 * The result stack is dropped; NeoForge's Finish offers getResultStack and setResultStack.
		 */
		public Finish(LivingEntity e, ItemStack item, int duration, ItemStack result) { super(e, item, duration); }
	}
}
