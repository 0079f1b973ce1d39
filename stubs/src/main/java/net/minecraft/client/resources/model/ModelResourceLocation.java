package net.minecraft.client.resources.model;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.model.ModelResourceLocation: a model id and its variant.

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
	public static ModelResourceLocation standalone(ResourceLocation id) { return new ModelResourceLocation(id, "standalone"); }
}
