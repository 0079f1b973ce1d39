package net.neoforged.neoforge.event.entity.player;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.player.ItemTooltipEvent: plain data.

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * There are no tooltip flags or context here, unlike NeoForge.
 */
public class ItemTooltipEvent extends PlayerEvent {
	private final ItemStack stack;
	private final List<Component> toolTip;

	public ItemTooltipEvent(ItemStack stack, Player player, List<Component> toolTip) { super(player); this.stack = stack; this.toolTip = toolTip; }
	public ItemStack getItemStack() { return stack; }
	public List<Component> getToolTip() { return toolTip; }
}
