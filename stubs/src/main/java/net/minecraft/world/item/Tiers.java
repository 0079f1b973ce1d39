package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Tiers (host program): uses, speed, damage bonus.
public enum Tiers implements Tier {
	IRON(250, 6f, 2f), DIAMOND(1561, 8f, 3f), NETHERITE(2031, 9f, 4f);

	private final int uses;
	private final float speed, damage;

	Tiers(int uses, float speed, float damage) {
		this.uses = uses;
		this.speed = speed;
		this.damage = damage;
	}

	@Override public int getUses() { return uses; }
	@Override public float getAttackDamageBonus() { return damage; }
}
