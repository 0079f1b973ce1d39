/*
 * Keeps blocks in a map and entities in a list with no chunks, so every position counts as loaded.
 * getServer always gives null, and sounds and particles do nothing.
 */
package net.minecraft.world.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level (host program): plain state (entities, blocks, time, weather).
import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
	public final List<Entity> entities = new ArrayList<>();
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<Long, TreeSet<Integer>> roofs = new HashMap<>();
	public final RandomSource random = RandomSource.create();
	public final boolean isClientSide;
	private final ResourceKey<Level> dimension;
	public Biome biome = new Biome(0.8f);
	public BlockPos spawn = new BlockPos(0, 64, 0);
	protected long gameTime, dayTime;
	private boolean raining, thundering;

	public Level(ResourceKey<Level> dimension, boolean isClientSide) {
		this.dimension = dimension;
		this.isClientSide = isClientSide;
	}

	private static ResourceKey<Level> key(String path) {
		return ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace(path));
	}

	public ResourceKey<Level> dimension() { return dimension; }
	@Override public boolean isClientSide() { return isClientSide; }
	public MinecraftServer getServer() { return null; }
	public net.minecraft.world.damagesource.DamageSources damageSources() { return new net.minecraft.world.damagesource.DamageSources(); }
	public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
	public long getGameTime() { return gameTime; }
	public long getDayTime() { return dayTime; }
	public void setGameTime(long t) { gameTime = t; }
	public void setDayTime(long t) { dayTime = t; }
	public boolean isRaining() { return raining; }
	public boolean isThundering() { return raining && thundering; }
	/**
	 * Day is a fixed dayTime window in the overworld only, unlike the game, which goes by sky
	 * darkness.
	 */
	public boolean isDay() { long t = dayTime % 24000L; return dimension == OVERWORLD && (t < 12542 || t >= 23460); }
	public boolean isRainingAt(BlockPos pos) { return isRaining() && canSeeSky(pos) && !biome.coldEnoughToSnow(pos); }
	public Holder<Biome> getBiome(BlockPos pos) { return Holder.direct(biome); }
	public BlockPos getSharedSpawnPos() { return spawn; }
	public int getMinBuildHeight() { return dimension == OVERWORLD ? -64 : 0; }
	public int getMaxBuildHeight() { return dimension == OVERWORLD ? 320 : 256; }
	public boolean isLoaded(BlockPos pos) { return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight(); }
	public boolean hasChunkAt(BlockPos pos) { return true; }

	public BlockState getBlockState(BlockPos pos) { BlockState s = blocks.get(pos.immutable()); return s == null ? Blocks.AIR.defaultBlockState() : s; }
	public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

	/**
	 * Flags are ignored and no neighbour updates happen; the result tells whether the stored state
	 * object changed.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockPos p = pos.immutable();
		BlockState old = state.isAir() ? blocks.remove(p) : blocks.put(p, state);
		long col = ((long) p.getX() << 32) ^ (p.getZ() & 0xFFFFFFFFL);
		TreeSet<Integer> ys = roofs.computeIfAbsent(col, k -> new TreeSet<>());
		if (blocksSky(state, p)) ys.add(p.getY()); else ys.remove(p.getY());
		return old != state;
	}

	/**
	 * Drops nothing, whatever drop and breaker say.
	 */
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) { return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
	private boolean blocksSky(BlockState s, BlockPos p) { return !s.isAir() && (s.isSolidRender(this, p) || !s.getFluidState().isEmpty()); }

	/**
	 * Only the overworld ever sees sky here.
	 */
	public boolean canSeeSky(BlockPos pos) {
		if (dimension != OVERWORLD) return false;
		TreeSet<Integer> ys = roofs.get(((long) pos.getX() << 32) ^ (pos.getZ() & 0xFFFFFFFFL));
		return ys == null || ys.ceiling(pos.getY()) == null;
	}

	public boolean noCollision(AABB box) { return noCollision(null, box); }

	/**
	 * Tests only stored blocks, as full cubes, and never entities or the world border.
	 */
	public boolean noCollision(Entity e, AABB box) {
		for (Map.Entry<BlockPos, BlockState> b : blocks.entrySet()) {
			BlockPos p = b.getKey();
			if (!b.getValue().getCollisionShape(this, p).isEmpty() && box.intersects(new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1))) return false;
		}
		return true;
	}

	/**
	 * Samples the ray every 0.05 blocks instead of stepping through cells exactly, so the hit
	 * point is a sample rather than a face, and corners can be skipped.
	 */
	public BlockHitResult clip(ClipContext c) {
		Vec3 d = c.to.subtract(c.from);
		int n = (int) Math.ceil(d.length() / 0.05);
		BlockPos last = BlockPos.containing(c.from);
		for (int i = 0; i <= n; i++) {
			Vec3 at = c.from.add(d.scale(n == 0 ? 0 : (double) i / n));
			BlockPos p = BlockPos.containing(at);
			BlockState s = getBlockState(p);
			boolean hit = c.block != ClipContext.Block.VISUAL && !s.getCollisionShape(this, p).isEmpty()
					|| c.fluid != ClipContext.Fluid.NONE && !s.getFluidState().isEmpty();
			if (hit) return new BlockHitResult(at, net.minecraft.core.Direction.getNearest(last.getX() - p.getX(), last.getY() - p.getY(), last.getZ() - p.getZ()), p, false);
			last = p;
		}
		return BlockHitResult.miss(c.to, net.minecraft.core.Direction.getNearest(-d.x, -d.y, -d.z), BlockPos.containing(c.to));
	}

	public boolean addFreshEntity(Entity e) {
		e.setLevel(this);
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this)).isCanceled()) return false;
		if (!entities.contains(e)) entities.add(e);
		return true;
	}

	public void removeEntity(Entity e) { if (entities.remove(e)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this)); }

	public Entity getEntity(int id) {
		for (Entity e : entities) if (e.getId() == id) return e;
		return null;
	}

	public List<? extends Player> players() {
		List<Player> out = new ArrayList<>();
		for (Entity e : entities) if (e instanceof Player p) out.add(p);
		return out;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> c, AABB box) { return getEntitiesOfClass(c, box, e -> true); }

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> c, AABB box, Predicate<? super T> p) {
		List<T> out = new ArrayList<>();
		for (Entity e : List.copyOf(entities)) if (c.isInstance(e) && e.getBoundingBox().intersects(box) && p.test(c.cast(e))) out.add(c.cast(e));
		return out;
	}

	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> p) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : List.copyOf(entities)) if (e != except && e.getBoundingBox().intersects(box) && p.test(e)) out.add(e);
		return out;
	}

	public void tick() {
		gameTime++;
		dayTime++;
		for (Entity e : List.copyOf(entities)) {
			if (e.isRemoved() || !entities.contains(e)) continue;
			if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
			if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
			e.tick();
			if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
			NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
		}
	}

	public void playSound(Player except, BlockPos pos, SoundEvent s, SoundSource src, float vol, float pitch) {}
	public void playSound(Player except, double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch) {}
	public void playLocalSound(double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch, boolean delayed) {}
	public void addParticle(net.minecraft.core.particles.ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {}
}
