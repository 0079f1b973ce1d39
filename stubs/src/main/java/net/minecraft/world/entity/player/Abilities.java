package net.minecraft.world.entity.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Abilities (host program): plain flags.
public class Abilities {
	public boolean invulnerable;
	public boolean flying;
	public boolean instabuild;
}
