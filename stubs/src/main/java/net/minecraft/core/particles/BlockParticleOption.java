package net.minecraft.core.particles;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.BlockParticleOption (host program): particle kind + block state.

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
	private final ParticleType<BlockParticleOption> type;
	/**
	 * No getState here, unlike the game's class.
	 */
	private final BlockState state;

	public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
		this.type = type;
		this.state = state;
	}

	@Override public ParticleType<BlockParticleOption> getType() { return type; }
}
