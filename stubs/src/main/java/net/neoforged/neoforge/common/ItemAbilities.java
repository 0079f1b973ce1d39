package net.neoforged.neoforge.common;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.ItemAbilities: the abilities the mod asks about.
public final class ItemAbilities {
	public static final ItemAbility AXE_DIG = ItemAbility.get("axe_dig"), HOE_DIG = ItemAbility.get("hoe_dig"),
			PICKAXE_DIG = ItemAbility.get("pickaxe_dig"), SHOVEL_DIG = ItemAbility.get("shovel_dig"),
			SWORD_DIG = ItemAbility.get("sword_dig"), SWORD_SWEEP = ItemAbility.get("sword_sweep"),
			SHEARS_HARVEST = ItemAbility.get("shears_harvest"), SHEARS_CARVE = ItemAbility.get("shears_carve");

	private ItemAbilities() {}
}
