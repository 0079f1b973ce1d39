package net.minecraft.world.entity.ai.attributes;

// Stand-in for Minecraft 1.21.1's AttributeInstance (host program): base value plus modifiers keyed by id.

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
	private final Holder<Attribute> attribute;
	private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
	private double base;

	public AttributeInstance(Holder<Attribute> attribute) {
		this.attribute = attribute;
		base = attribute.value().getDefaultValue();
	}

	public void setBaseValue(double v) { base = v; }
	public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
	/**
	 * A modifier whose id is already present silently replaces the old one here, while the game's
	 * addTransientModifier throws instead.
	 */
	public void addTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); }
	public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }

	public double getValue() {
		double v = base;
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
		double out = v;
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) out += v * m.amount();
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) out *= 1 + m.amount();
		return attribute.value().sanitizeValue(out);
	}
}
