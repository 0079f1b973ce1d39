package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item (host program): default data components and the hooks the mod overrides.

import java.util.*;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.ItemAbility;

public class Item implements ItemLike {
	public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
	public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");
	static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	final Map<DataComponentType<?>, Object> components;
	// Stand-in: the NeoForge abilities this item performs (tool behaviour lives in subclasses in the game).
	final Set<ItemAbility> abilities = new HashSet<>();

	public Item(Properties p) { components = new HashMap<>(p.components); }

	@Override public Item asItem() { return this; }
	public Item ability(ItemAbility... a) { abilities.addAll(List.of(a)); return this; }
	public boolean canPerformAction(ItemStack stack, ItemAbility a) { return abilities.contains(a); }
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.getItemInHand(hand)); }
	public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }
	public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
	protected String prefix() { return "item"; }

	/**
	 * An item that is not registered gets an ".unregistered" key here, while the game's defaulted
	 * item registry would give it the key of air.
	 */
	public String getDescriptionId() {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
		return id == null ? prefix() + ".unregistered" : id.toLanguageKey(prefix());
	}

	@Override
	public String toString() {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
		return id == null ? super.toString() : id.toString();
	}

	public static class Properties {
		final Map<DataComponentType<?>, Object> components = new HashMap<>();

		/**
		 * Only stack size and rarity are preset here, while the game's Properties also start with
		 * the other common components, such as empty enchantments, empty lore, empty attribute
		 * modifiers and a repair cost of zero.
		 */
		public Properties() {
			stacksTo(64);
			rarity(Rarity.COMMON);
		}

		public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
		public Properties stacksTo(int n) { return component(DataComponents.MAX_STACK_SIZE, n); }
		public Properties durability(int d) { return component(DataComponents.MAX_DAMAGE, d).stacksTo(1).component(DataComponents.DAMAGE, 0); }
		public Properties fireResistant() { return component(DataComponents.FIRE_RESISTANT, true); }
		public Properties rarity(Rarity r) { return component(DataComponents.RARITY, r); }
		public Properties attributes(ItemAttributeModifiers m) { return component(DataComponents.ATTRIBUTE_MODIFIERS, m); }
		public Properties food(FoodProperties f) { return component(DataComponents.FOOD, f); }
	}
}
