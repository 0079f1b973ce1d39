/*
 * Types carry only a factory, a fixed size and an eye height. The builder drops the tracking range
 * and update interval it is given, while the game keeps both.
 */
package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType (host program): factory, size, registered id.

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

	public static final EntityType<Player> PLAYER = reg("player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f));
	public static final EntityType<Marker> MARKER = reg("marker", Builder.of(Marker::new, MobCategory.MISC).sized(0, 0));
	public static final EntityType<ItemEntity> ITEM = reg("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
	public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = reg("experience_orb", Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final EntityType<Villager> VILLAGER = reg("villager", Builder.of(Villager::new, MobCategory.MISC).sized(0.6f, 1.95f));
	public static final EntityType<Sheep> SHEEP = reg("sheep", Builder.of(Sheep::new, MobCategory.CREATURE).sized(0.9f, 1.3f));
	public static final EntityType<AbstractHorse> HORSE = reg("horse", Builder.of(AbstractHorse::new, MobCategory.CREATURE).sized(1.4f, 1.6f));
	public static final EntityType<Creeper> CREEPER = reg("creeper", Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6f, 1.7f));
	public static final EntityType<EnderDragon> ENDER_DRAGON = reg("ender_dragon", Builder.of(EnderDragon::new, MobCategory.MONSTER).sized(16, 8));
	public static final EntityType<Painting> PAINTING = reg("painting", Builder.<Painting>of(Painting::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final EntityType<AbstractArrow> ARROW = reg("arrow", Builder.of(AbstractArrow::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final EntityType<Snowball> SNOWBALL = reg("snowball", Builder.of(Snowball::new, MobCategory.MISC).sized(0.25f, 0.25f));
	public static final EntityType<Boat> BOAT = reg("boat", Builder.of(Boat::new, MobCategory.MISC).sized(1.375f, 0.5625f));

	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final float width, height, eyeHeight;
	private final boolean save, summon;

	private EntityType(Builder<T> b) {
		factory = b.factory; category = b.category; width = b.width; height = b.height;
		eyeHeight = b.eyeHeight < 0 ? b.height * 0.85f : b.eyeHeight;
		save = b.save; summon = b.summon;
	}

	private static <T extends Entity> EntityType<T> reg(String name, Builder<T> b) {
		return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), b.build(name));
	}

	public T create(Level level) { return factory == null ? null : factory.create(this, level); }
	public boolean is(TagKey<EntityType<?>> tag) { ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this); return id != null && tag.contains(id); }
	public String getDescriptionId() {
		ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
		return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
	}
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public float getEyeHeight() { return eyeHeight; }
	@Override public String toString() { return getDescriptionId(); }

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private float width = 0.6f, height = 1.8f, eyeHeight = -1;
		private boolean save = true, summon = true;

		private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
		public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
		public Builder<T> eyeHeight(float h) { eyeHeight = h; return this; }
		public Builder<T> clientTrackingRange(int r) { return this; }
		public Builder<T> updateInterval(int t) { return this; }
		public Builder<T> noSave() { save = false; return this; }
		public Builder<T> noSummon() { summon = false; return this; }
		public EntityType<T> build(String id) { return new EntityType<>(this); }
	}
}
