package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ItemStack (host program): item, count and data components (damage among them).

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);
	private final Item item;
	private final Map<DataComponentType<?>, Object> components;
	private int count;

	public ItemStack(ItemLike item) { this(item, 1); }

	public ItemStack(ItemLike item, int count) {
		// A null item becomes air here, while the game's constructor calls asItem on it directly.
		this.item = item == null ? Items.AIR : item.asItem();
		this.count = count;
		this.components = new HashMap<>(this.item.components);
	}

	public Item getItem() { return isEmpty() ? Items.AIR : item; }
	public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
	public int getCount() { return isEmpty() ? 0 : count; }
	/**
	 * Calls on EMPTY are ignored here, while the game's setCount has no such guard.
	 */
	public void setCount(int n) { if (this != EMPTY) count = n; }
	public void grow(int n) { setCount(count + n); }
	public void shrink(int n) { setCount(count - n); }
	public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
	public boolean is(Item i) { return getItem() == i; }

	public boolean is(TagKey<Item> tag) {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
		return id != null && tag.contains(id);
	}

	public ItemStack copy() { return copyWithCount(count); }

	public ItemStack copyWithCount(int n) {
		if (isEmpty()) return EMPTY;
		ItemStack s = new ItemStack(item, n);
		s.components.clear();
		s.components.putAll(components);
		return s;
	}

	public ItemStack split(int n) {
		int k = Math.min(n, getCount());
		ItemStack s = copyWithCount(k);
		shrink(k);
		return s;
	}

	public boolean has(DataComponentType<?> t) { return components.containsKey(t); }
	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> t) { return (T) components.get(t); }
	public <T> T getOrDefault(DataComponentType<? extends T> t, T def) { T v = get(t); return v != null ? v : def; }

	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<? super T> t, T v) {
		if (this == EMPTY) return null;
		return (T) (v == null ? components.remove(t) : components.put(t, v));
	}

	public ItemAttributeModifiers getAttributeModifiers() {
		ItemAttributeModifiers base = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		return isEmpty() ? base : NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(this, base)).build();
	}
	public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
	public void setDamageValue(int d) { set(DataComponents.DAMAGE, Math.max(0, Math.min(d, getMaxDamage()))); }
	public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
	public boolean isDamageableItem() { return getMaxDamage() > 0; }
	public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
	public boolean isEnchanted() { Map<ResourceLocation, Integer> e = get(DataComponents.ENCHANTMENTS); return e != null && !e.isEmpty(); }
	public FoodProperties getFoodProperties(LivingEntity eater) { return get(DataComponents.FOOD); }
	public boolean canPerformAction(ItemAbility a) { return !isEmpty() && item.canPerformAction(this, a); }
	public Component getHoverName() { Component n = get(DataComponents.CUSTOM_NAME); return n != null ? n : getItem().getName(this); }
	public void inventoryTick(Level level, Entity entity, int slot, boolean selected) { if (!isEmpty()) item.inventoryTick(this, level, entity, slot, selected); }

	public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return isSameItem(a, b) && (a.isEmpty() || a.components.equals(b.components)); }
	@Override public String toString() { return getCount() + " " + getItem(); }
}
