package net.minecraft.world.item.component;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.component.ItemAttributeModifiers (host program): an item's attribute modifiers (held in hand).

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
	public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

	public record Entry(Holder<Attribute> attribute, AttributeModifier modifier) {}
}
