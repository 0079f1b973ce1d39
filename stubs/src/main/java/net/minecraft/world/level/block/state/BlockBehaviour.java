package net.minecraft.world.level.block.state;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockBehaviour (host program): a block's plain properties.
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) { this.properties = properties; }

	public Properties properties() { return properties; }

	public static class Properties {
		float destroyTime, explosionResistance;
		boolean collision = true, solid = true, air;
		Fluid fluid;
		SoundType sound = SoundType.STONE;
		MapColor color = MapColor.NONE;

		public static Properties of() { return new Properties(); }

		public static Properties ofFullCopy(BlockBehaviour b) {
			Properties o = b.properties, p = new Properties();
			p.destroyTime = o.destroyTime;
			p.explosionResistance = o.explosionResistance;
			p.collision = o.collision;
			p.solid = o.solid;
			p.air = o.air;
			p.fluid = o.fluid;
			p.sound = o.sound;
			p.color = o.color;
			return p;
		}

		public Properties strength(float destroy, float resist) { destroyTime = destroy; explosionResistance = resist; return this; }
		public Properties strength(float both) { return strength(both, both); }
		public Properties noCollission() { collision = false; solid = false; return this; }
		public Properties noOcclusion() { solid = false; return this; }
		public Properties sound(SoundType s) { sound = s; return this; }
		public Properties mapColor(MapColor c) { color = c; return this; }
		/**
		 * Unlike the game's air(), which only marks the block as air, this also removes collision
		 * and solidity.
		 */
		public Properties air() { air = true; return noCollission(); }
		public Properties liquid(Fluid f) { fluid = f; return noCollission(); }
	}
}
