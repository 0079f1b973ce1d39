package net.neoforged.neoforge.event.entity.player;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.player.PlayerEvent and its nested events: plain data.

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
	protected PlayerEvent(Player player) { super(player); }
	@Override public Player getEntity() { return (Player) super.getEntity(); }

	public static class PlayerLoggedInEvent extends PlayerEvent {
		public PlayerLoggedInEvent(Player player) { super(player); }
	}

	public static class PlayerLoggedOutEvent extends PlayerEvent {
		public PlayerLoggedOutEvent(Player player) { super(player); }
	}

	public static class PlayerRespawnEvent extends PlayerEvent {
		public PlayerRespawnEvent(Player player) { super(player); }
	}

	public static class PlayerChangedDimensionEvent extends PlayerEvent {
		/**
		 * from and to are dropped; NeoForge offers getFrom and getTo.
		 */
		public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> from, ResourceKey<Level> to) { super(player); }
	}

	public static class ItemSmeltedEvent extends PlayerEvent {
		private final ItemStack smelting;

		public ItemSmeltedEvent(Player player, ItemStack smelting) { super(player); this.smelting = smelting; }
		public ItemStack getSmelting() { return smelting; }
	}

	public static class BreakSpeed extends PlayerEvent implements ICancellableEvent {
		private float newSpeed;

		/**
		 * Only the speed is kept; NeoForge's BreakSpeed also gives the block state, position and
		 * original speed.
		 */
		public BreakSpeed(Player player, float original) { super(player); newSpeed = original; }
		public float getNewSpeed() { return newSpeed; }
		public void setNewSpeed(float speed) { newSpeed = speed; }
	}
}
