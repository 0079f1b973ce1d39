/*
 * Unregistered keys still get a type named by their path; the game's source holds its registered
 * type.
 */
package net.minecraft.world.damagesource;

// Stand-in for Minecraft 1.21.1's DamageSource (host program): a damage type key, its tags, the direct and causing entities.

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final ResourceKey<DamageType> key;
	private final Entity direct, causing;

	public DamageSource(ResourceKey<DamageType> key, Entity direct, Entity causing) {
		this.key = key;
		this.direct = direct;
		this.causing = causing;
	}

	public DamageType type() {
		DamageType t = BuiltInRegistries.DAMAGE_TYPE.get(key.location());
		return t != null ? t : new DamageType(key.location().getPath());
	}

	public String getMsgId() { return type().msgId(); }
	public Entity getEntity() { return causing; }
	public Entity getDirectEntity() { return direct; }
	public boolean is(ResourceKey<DamageType> k) { return key.equals(k); }
	public boolean is(TagKey<DamageType> tag) { return tag.contains(key.location()); }
	@Override public String toString() { return "DamageSource (" + key.location() + ")"; }
}
