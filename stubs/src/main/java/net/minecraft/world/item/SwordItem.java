package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.SwordItem (host program): a tiered blade that sweeps.

import java.util.List;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.ItemAbilities;

public class SwordItem extends Item {
	private final Tier tier;

	public SwordItem(Tier tier, Item.Properties p) {
		super(p.durability(tier.getUses()));
		this.tier = tier;
		ability(ItemAbilities.SWORD_DIG, ItemAbilities.SWORD_SWEEP);
	}

	public static ItemAttributeModifiers createAttributes(Tier tier, int damage, float speed) {
		// Entries carry no equipment slot in this stub; the game binds both modifiers to the main
		// hand.
		return new ItemAttributeModifiers(List.of(
				new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, damage + tier.getAttackDamageBonus(), AttributeModifier.Operation.ADD_VALUE)),
				new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE))));
	}
}
