package net.neoforged.neoforge.event;

// Stand-in for NeoForge 21.1's ItemAttributeModifierEvent: lets listeners change an item stack's attribute modifiers.

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

/**
 * Listeners can only remove modifiers here, while NeoForge's event also lets them add and replace
 * them.
 */
public class ItemAttributeModifierEvent extends Event {
	private final ItemStack stack;
	private final List<ItemAttributeModifiers.Entry> modifiers;

	public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers defaults) {
		this.stack = stack;
		this.modifiers = new ArrayList<>(defaults.modifiers());
	}

	public ItemStack getItemStack() { return stack; }
	public boolean removeAllModifiersFor(Holder<Attribute> a) { return modifiers.removeIf(e -> e.attribute().equals(a)); }
	public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(modifiers)); }
}
