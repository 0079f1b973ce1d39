package net.minecraft.world.entity.decoration;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.decoration.Painting (host program): place, facing and variant.

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Painting extends Entity {
	private BlockPos pos = BlockPos.ZERO;
	private Direction direction = Direction.SOUTH;
	private Holder<PaintingVariant> variant = PaintingVariant.KEBAB;

	public Painting(EntityType<? extends Painting> type, Level level) { super(type, level); }

	public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
		this(EntityType.PAINTING, level);
		this.pos = pos;
		this.direction = direction;
		this.variant = variant;
		setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
	}

	public Holder<PaintingVariant> getVariant() { return variant; }
	public BlockPos getPos() { return pos; }
	public Direction getDirection() { return direction; }
	// On a wall, and clear of every other painting.
	public boolean survives() {
		// Tests only the one block behind for non-air and overlaps with other paintings; the game
		// checks every wall block the painting covers and any overlapping hanging entity.
		return !level().getBlockState(pos.relative(direction.getOpposite())).isAir()
				&& level().getEntities(this, getBoundingBox(), e -> e instanceof Painting).isEmpty();
	}
}
