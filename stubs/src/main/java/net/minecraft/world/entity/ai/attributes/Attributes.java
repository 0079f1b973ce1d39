package net.minecraft.world.entity.ai.attributes;

// Stand-in for Minecraft 1.21.1's Attributes (host program): the vanilla attributes, registered as minecraft:<name>.

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
	public static final Holder<Attribute> MAX_HEALTH = reg("minecraft", "generic.max_health", 20, 1, 1024);
	public static final Holder<Attribute> MOVEMENT_SPEED = reg("minecraft", "generic.movement_speed", 0.7, 0, 1024);
	public static final Holder<Attribute> ATTACK_DAMAGE = reg("minecraft", "generic.attack_damage", 2, 0, 2048);
	public static final Holder<Attribute> ATTACK_SPEED = reg("minecraft", "generic.attack_speed", 4, 0, 1024);
	public static final Holder<Attribute> ARMOR = reg("minecraft", "generic.armor", 0, 0, 30);
	public static final Holder<Attribute> KNOCKBACK_RESISTANCE = reg("minecraft", "generic.knockback_resistance", 0, 0, 1);

	static {
		// NeoForge's swim speed (NeoForgeMod.SWIM_SPEED looks it up by this id).
		reg("neoforge", "swim_speed", 1, 0, 1024);
	}

	private static Holder<Attribute> reg(String ns, String name, double def, double min, double max) {
		Attribute a = new Attribute("attribute.name." + name, def, min, max);
		// This drops the prefix before the first dot, so ids become minecraft:max_health, while
		// 1.21.1 registers minecraft:generic.max_health.
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns, name.substring(name.indexOf('.') + 1));
		return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(BuiltInRegistries.ATTRIBUTE.register(id, a));
	}
}
