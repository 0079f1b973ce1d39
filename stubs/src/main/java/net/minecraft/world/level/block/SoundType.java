package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SoundType (host program): a block's place sound.
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
	public static final SoundType STONE = new SoundType("stone"), GRAVEL = new SoundType("gravel"), GRASS = new SoundType("grass"), EMPTY = new SoundType("empty");
	private final SoundEvent place;

	/**
	 * Only a place sound is kept; Minecraft's also has volume, pitch.
	 */
	public SoundType(String name) { place = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".place")); }

	public SoundEvent getPlaceSound() { return place; }
}
