package com.alvevo.authcore.api;

// Stand-in for Re:Auth core's com.alvevo.authcore.api.MagicElement (library): elements read from damage-type tags and attackers.
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;

public enum MagicElement {
	FIRE("blaze", "magma_cube", "ghast"), WATER("slime", "drowned", "guardian", "elder_guardian"),
	WIND("breeze", "phantom"), EARTH("silverfish", "ravager", "iron_golem"), YIN("wither", "wither_skeleton", "warden");

	private final TagKey<DamageType> tag;
	private final Set<String> mobs;

	MagicElement(String... mobs) {
		this.tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("reauthcore", "magic/" + name().toLowerCase()));
		this.mobs = Set.of(mobs);
	}

	public TagKey<DamageType> tag() { return tag; }

	private boolean fromWorld(DamageSource src) {
		boolean hazard = switch (this) {
			case FIRE -> src.is(DamageTypeTags.IS_FIRE);
			case WATER -> src.is(DamageTypeTags.IS_FREEZING);
			case WIND -> src.is(DamageTypes.LIGHTNING_BOLT);
			default -> false;
		};
		Entity by = src.getEntity();
		ResourceLocation id = by == null ? null : BuiltInRegistries.ENTITY_TYPE.getKey(by.getType());
		return hazard || id != null && "minecraft".equals(id.getNamespace()) && mobs.contains(id.getPath());
	}

	public static EnumSet<MagicElement> of(DamageSource src) {
		EnumSet<MagicElement> out = EnumSet.noneOf(MagicElement.class);
		for (MagicElement el : values()) if (src.is(el.tag) || el.fromWorld(src)) out.add(el);
		return out;
	}
}
