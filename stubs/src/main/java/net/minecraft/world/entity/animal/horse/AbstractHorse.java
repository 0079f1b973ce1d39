package net.minecraft.world.entity.animal.horse;

// Stand-in for Minecraft 1.21.1's AbstractHorse (host program): tamed and saddle state.

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Animal {
	private boolean tamed;
	private ItemStack saddle = ItemStack.EMPTY;

	public AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

	public boolean isTamed() { return tamed; }
	public boolean tameWithName(Player p) { tamed = true; return true; }
	/**
	 * The sound source is ignored here, while the game's horse plays a saddle sound when one is
	 * given.
	 */
	public void equipSaddle(ItemStack stack, SoundSource sound) { saddle = stack; }
	public boolean isSaddled() { return !saddle.isEmpty(); }
}
