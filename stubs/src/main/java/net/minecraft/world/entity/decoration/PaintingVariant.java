package net.minecraft.world.entity.decoration;

// Stand-in for Minecraft 1.21.1's PaintingVariant (host program): size and art id; a few vanilla variants registered.

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public record PaintingVariant(int width, int height, ResourceLocation assetId) {
	public static final Holder<PaintingVariant> KEBAB = reg("kebab", 1, 1), AZTEC = reg("aztec", 1, 1), ALBAN = reg("alban", 1, 1),
			POOL = reg("pool", 2, 1), COURBET = reg("courbet", 2, 1), WANDERER = reg("wanderer", 1, 2);

	private static Holder<PaintingVariant> reg(String name, int w, int h) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		// Put into the static built-in registry here; the game loads painting variants into a
		// data-driven registry instead.
		return BuiltInRegistries.PAINTING_VARIANT.wrapAsHolder(BuiltInRegistries.PAINTING_VARIANT.register(id, new PaintingVariant(w, h, id)));
	}
}
