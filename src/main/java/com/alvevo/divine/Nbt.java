/*
 * Stores boolean flags as keys in an item stack's custom data component, and tells whether a stack
 * carries a food component.
 */
package com.alvevo.divine;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Small flags kept in an item stack's custom data. */
final class Nbt {
	private Nbt() {
	}

	static boolean flag(ItemStack stack, String key) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean(key);
	}

	static void set(ItemStack stack, String key, boolean value) {
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// A false flag is removed rather than stored, so flag() reads false either way, because
		// getBoolean gives false for a missing key.
		if (value) tag.putBoolean(key, true);
		else tag.remove(key);
		// Edits apply only to the copied tag, so it must be written back.
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	/** Whether the stack is food. */
	static boolean edible(ItemStack stack) {
		return stack.has(DataComponents.FOOD);
	}
}
