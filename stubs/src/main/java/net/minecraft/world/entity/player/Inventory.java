package net.minecraft.world.entity.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Inventory (host program): 36 main slots, 4 armor, 1 offhand.

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
	public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
	public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
	public final Player player;
	public int selected;

	public Inventory(Player player) { this.player = player; }

	public ItemStack getSelected() { return items.get(selected); }

	// As the game's: each stack is ticked every player tick (Item.inventoryTick).
	public void tick() {
		for (List<ItemStack> part : List.of(items, armor, offhand))
			for (int i = 0; i < part.size(); i++) if (!part.get(i).isEmpty()) part.get(i).inventoryTick(player.level(), player, i, selected == i);
	}

	private List<ItemStack> part(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
	private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

	@Override public int getContainerSize() { return 41; }
	@Override public ItemStack getItem(int slot) { return slot >= 0 && slot < 41 ? part(slot).get(index(slot)) : ItemStack.EMPTY; }
	/**
	 * A slot of 41 or above throws here, while the game's setItem ignores it.
	 */
	@Override public void setItem(int slot, ItemStack stack) { part(slot).set(index(slot), stack); }
	@Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s; }
	@Override public void setChanged() { }
	@Override public boolean stillValid(Player p) { return !player.isRemoved(); }
	@Override public void clearContent() { items.replaceAll(s -> ItemStack.EMPTY); armor.replaceAll(s -> ItemStack.EMPTY); offhand.replaceAll(s -> ItemStack.EMPTY); }

	@Override public boolean isEmpty() {
		for (int i = 0; i < 41; i++) if (!getItem(i).isEmpty()) return false;
		return true;
	}

	@Override public ItemStack removeItem(int slot, int count) {
		ItemStack s = getItem(slot);
		if (s.isEmpty() || count <= 0) return ItemStack.EMPTY;
		ItemStack out = s.split(count);
		if (s.isEmpty()) setItem(slot, ItemStack.EMPTY);
		return out;
	}

	/**
	 * This fills main slots only, in order, and returns true only when all of the stack fits,
	 * while the game's add tries the selected slot and the offhand first and returns true once any
	 * part is added.
	 */
	public boolean add(ItemStack stack) {
		if (stack.isEmpty()) return false;
		for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
			ItemStack s = items.get(i);
			if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
				int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
				if (move > 0) { s.grow(move); stack.shrink(move); }
			}
		}
		for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
			if (items.get(i).isEmpty()) { items.set(i, stack.copy()); stack.setCount(0); }
		}
		return stack.isEmpty();
	}
}
