package net.neoforged.neoforge.event.entity.player;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.player.PlayerInteractEvent and nested events: plain data.

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends PlayerEvent {
	private final InteractionHand hand;
	private final BlockPos pos;
	private InteractionResult cancellationResult = InteractionResult.PASS;

	protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) { super(player); this.hand = hand; this.pos = pos; }
	public InteractionHand getHand() { return hand; }
	public ItemStack getItemStack() { return hand == null ? ItemStack.EMPTY : getEntity().getItemInHand(hand); }
	public BlockPos getPos() { return pos; }
	public Level getLevel() { return getEntity().level(); }
	/**
	 * The result is stored, but there is no getter to read it back; NeoForge has
	 * getCancellationResult.
	 */
	public void setCancellationResult(InteractionResult result) { cancellationResult = result; }

	public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
		private final Entity target;

		public EntityInteract(Player player, InteractionHand hand, Entity target) { super(player, hand, target.blockPosition()); this.target = target; }
		public Entity getTarget() { return target; }
	}

	public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		private TriState useBlock = TriState.DEFAULT, useItem = TriState.DEFAULT;

		/**
		 * There is no hit result, no face and no getter for the two states, all of which
		 * NeoForge's RightClickBlock has.
		 */
		public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { super(player, hand, pos); }
		public void setUseBlock(TriState t) { useBlock = t; }
		public void setUseItem(TriState t) { useItem = t; }
	}

	public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
		public RightClickItem(Player player, InteractionHand hand) { super(player, hand, player.blockPosition()); }
	}

	public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		public LeftClickBlock(Player player, BlockPos pos) { super(player, InteractionHand.MAIN_HAND, pos); }
	}
}
