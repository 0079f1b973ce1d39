package net.neoforged.neoforge.common;

// Stand-in for NeoForge 21.1's NeoForgeMod: its swim speed attribute, looked up as neoforge:swim_speed in BuiltInRegistries.ATTRIBUTE.

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class NeoForgeMod {
	private NeoForgeMod() {}

	public static final DeferredHolder<Attribute, Attribute> SWIM_SPEED = DeferredHolder.create(Registries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("neoforge", "swim_speed"));
}
