package net.minecraft.core.registries;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries (host program): the registries, filled by their owners.

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
	private static final Map<ResourceLocation, Registry<?>> BY_KEY = new HashMap<>();
	public static final Registry<Item> ITEM = make(Registries.ITEM);
	public static final Registry<Block> BLOCK = make(Registries.BLOCK);
	public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
	public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
	public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
	public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
	public static final Registry<Fluid> FLUID = make(Registries.FLUID);
	// Stand-in: damage types and painting variants are data-driven in the game; here they are plain registries too.
	public static final Registry<DamageType> DAMAGE_TYPE = make(Registries.DAMAGE_TYPE);
	public static final Registry<PaintingVariant> PAINTING_VARIANT = make(Registries.PAINTING_VARIANT);

	private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
		Registry<T> r = new Registry<>(key);
		BY_KEY.put(key.location(), r);
		return r;
	}

	@SuppressWarnings("unchecked")
	public static <T> Registry<T> byKey(ResourceKey<?> key) { return (Registry<T>) BY_KEY.get(key.location()); }
}
