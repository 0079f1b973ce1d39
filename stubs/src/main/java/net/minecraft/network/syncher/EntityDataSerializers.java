package net.minecraft.network.syncher;

// Stand-in for Minecraft 1.21.1's EntityDataSerializers (host program).

import net.minecraft.world.level.block.state.BlockState;

/**
 * Only four of the game's serializers are defined here.
 */
public final class EntityDataSerializers {
	public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>("byte");
	public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int");
	public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>("float");
	public static final EntityDataSerializer<BlockState> BLOCK_STATE = new EntityDataSerializer<>("block_state");
}
