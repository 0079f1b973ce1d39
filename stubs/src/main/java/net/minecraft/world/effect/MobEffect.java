/*
 * A modifier on an attribute the entity lacks is not skipped here, as the game skips it.
 */
package net.minecraft.world.effect;

// Stand-in for Minecraft 1.21.1's MobEffect (host program): category, colour, attribute modifiers and the per-tick hook.

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
	private record Mod(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {}

	private final MobEffectCategory category;
	private final int color;
	private final List<Mod> mods = new ArrayList<>();

	protected MobEffect(MobEffectCategory category, int color) {
		this.category = category;
		this.color = color;
	}

	public MobEffectCategory getCategory() { return category; }

	public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {
		mods.add(new Mod(attribute, id, amount, op));
		return this;
	}

	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }
	public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

	// Stand-in hook: puts this effect's modifiers on (amount x (amplifier + 1)) or takes them off.
	public void applyModifiers(LivingEntity entity, int amplifier, boolean add) {
		for (Mod m : mods) {
			AttributeInstance inst = entity.getAttribute(m.attribute());
			inst.removeModifier(m.id());
			if (add) inst.addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.op()));
		}
	}
}
