/*
 * Declares the mod's 29 particle types in a single deferred register namespaced by the mod id.
 * DivineMod attaches PARTICLES to the mod event bus, and the types are then created when the
 * particle registry is built. Each entry is built by DivineOptions.Type::create, so all share one
 * options type. ALL lists the same 29 holders in alphabetical order for code that needs to go
 * through every type.
 */
package com.alvevo.divine;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every field is static and is set when the class first loads, which happens at the latest when
 * DivineMod reads PARTICLES in its constructor.
 */
public final class DivineParticles {
	private DivineParticles() {
	}

	/**
	 * This register must be attached to the mod bus before registry events fire, or none of the
	 * holders below will ever resolve.
	 */
	public static final DeferredRegister<ParticleType<?>> PARTICLES =
			DeferredRegister.create(Registries.PARTICLE_TYPE, DivineMod.MOD_ID);

	/**
	 * Each name becomes reauthdivine:<name>, so "arc" is reauthdivine:arc. Names must be unique
	 * within this register, because a duplicate fails at registration. A holder's value only
	 * exists after registration, so calling get() before then fails.
	 */
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> ARC = PARTICLES.register("arc", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> BLOOD = PARTICLES.register("blood", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> BOLT = PARTICLES.register("bolt", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> BUBBLE = PARTICLES.register("bubble", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> CLOUD = PARTICLES.register("cloud", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> CRACK = PARTICLES.register("crack", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> DROP = PARTICLES.register("drop", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> DUST = PARTICLES.register("dust", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> EMBER = PARTICLES.register("ember", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> FEATHER = PARTICLES.register("feather", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> FLAME = PARTICLES.register("flame", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> GLOW = PARTICLES.register("glow", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> GUST = PARTICLES.register("gust", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> LEAF = PARTICLES.register("leaf", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> LINE = PARTICLES.register("line", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> MOTE = PARTICLES.register("mote", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> PETAL = PARTICLES.register("petal", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> PUFF = PARTICLES.register("puff", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> RAY = PARTICLES.register("ray", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> RING = PARTICLES.register("ring", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> RIPPLE = PARTICLES.register("ripple", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> SHARD = PARTICLES.register("shard", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> SLASH = PARTICLES.register("slash", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> SPARK = PARTICLES.register("spark", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> SPARKLE = PARTICLES.register("sparkle", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> SPEEDLINE = PARTICLES.register("speedline", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> STREAK = PARTICLES.register("streak", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> SWIRL = PARTICLES.register("swirl", DivineOptions.Type::create);
	public static final DeferredHolder<ParticleType<?>, DivineOptions.Type> WISP = PARTICLES.register("wisp", DivineOptions.Type::create);

	/**
	 * ALL is written out by hand rather than built from PARTICLES, so a new holder must also be
	 * added here to appear in it. The List.of result cannot be modified, and it holds 29 entries
	 * to match the 29 registrations above.
	 */
	public static final List<DeferredHolder<ParticleType<?>, DivineOptions.Type>> ALL = List.of(
			ARC, BLOOD, BOLT, BUBBLE, CLOUD, CRACK, DROP, DUST, EMBER, FEATHER,
			FLAME, GLOW, GUST, LEAF, LINE, MOTE, PETAL, PUFF, RAY, RING,
			RIPPLE, SHARD, SLASH, SPARK, SPARKLE, SPEEDLINE, STREAK, SWIRL, WISP);
}
