/*
 * A concrete Entity, where the game's is abstract. Its save-data and synced-data hooks do nothing,
 * and each tick only records the previous position and rotation, counts ticks and runs down
 * timers.
 */
package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity (host program): plain state, no physics.

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

public class Entity {
	// as the game's: on fire (0), sneaking (1), sprinting (3), invisible (5), synced to every client
	protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
	private static int nextId = 1;
	private int id = nextId++;
	private UUID uuid = UUID.randomUUID();
	private final EntityType<?> type;
	private Level level;
	private Vec3 pos = Vec3.ZERO, motion = Vec3.ZERO;
	private float yRot, xRot;
	private boolean onGround, removed, swimming, noGravity;
	private int fireTicks, ticksFrozen, airSupply = 300;
	private final CompoundTag persistentData = new CompoundTag();
	private final Set<String> tags = new HashSet<>();
	private Entity vehicle;
	private final List<Entity> passengers = new ArrayList<>();
	protected final SynchedEntityData entityData;
	protected final RandomSource random = RandomSource.create();
	public int tickCount, invulnerableTime;
	public float fallDistance, yRotO, xRotO;
	public boolean hurtMarked, hasImpulse, noPhysics, horizontalCollision;
	public double xo, yo, zo;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		SynchedEntityData.Builder b = new SynchedEntityData.Builder(this).define(DATA_SHARED_FLAGS_ID, (byte) 0);
		defineSynchedData(b);
		entityData = b.build();
	}

	protected void defineSynchedData(SynchedEntityData.Builder builder) {}
	protected void readAdditionalSaveData(CompoundTag tag) {}
	protected void addAdditionalSaveData(CompoundTag tag) {}

	public Level level() { return level; }
	public void setLevel(Level level) { this.level = level; }
	public DamageSources damageSources() { return level.damageSources(); }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public UUID getUUID() { return uuid; }
	public void setUUID(UUID uuid) { this.uuid = uuid; }
	public EntityType<?> getType() { return type; }
	public RandomSource getRandom() { return random; }
	public CompoundTag getPersistentData() { return persistentData; }
	public SynchedEntityData getEntityData() { return entityData; }
	public Set<String> getTags() { return tags; }
	public Component getName() { return Component.translatable(type.getDescriptionId()); }
	public Component getDisplayName() { return getName(); }

	public double getX() { return pos.x; }
	public double getY() { return pos.y; }
	public double getZ() { return pos.z; }
	public Vec3 position() { return pos; }
	public Vec3 getPosition(float partial) { return new Vec3(xo + (pos.x - xo) * partial, yo + (pos.y - yo) * partial, zo + (pos.z - zo) * partial); }
	public BlockPos blockPosition() { return BlockPos.containing(pos); }
	public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
	public void setPos(double x, double y, double z) { pos = new Vec3(x, y, z); }
	public void setPos(Vec3 v) { pos = v; }
	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		xo = x; yo = y; zo = z;
		setYRot(yRot); setXRot(xRot);
	}
	public void move(MoverType type, Vec3 by) { setPos(pos.add(by)); }
	public Vec3 getDeltaMovement() { return motion; }
	public void setDeltaMovement(Vec3 v) { motion = v; }
	public void setDeltaMovement(double x, double y, double z) { motion = new Vec3(x, y, z); }
	public void push(double x, double y, double z) { motion = motion.add(x, y, z); hasImpulse = true; }
	public boolean onGround() { return onGround; }
	public void setOnGround(boolean b) { onGround = b; }
	public float getYRot() { return yRot; }
	public float getXRot() { return xRot; }
	/** As the game's move packets on the client: a plain entity is put there at once. */
	public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
	public void setYRot(float r) { yRot = r; }
	public void setXRot(float r) { xRot = r; }
	public float getBbWidth() { return type.getWidth(); }
	public float getBbHeight() { return type.getHeight(); }
	/**
	 * Fixed per type; the game's eye height changes with pose, such as sneaking.
	 */
	public float getEyeHeight() { return type.getEyeHeight(); }
	public double getEyeY() { return pos.y + getEyeHeight(); }
	public Vec3 getEyePosition() { return new Vec3(pos.x, getEyeY(), pos.z); }
	public Vec3 getEyePosition(float partial) { return getPosition(partial).add(0, getEyeHeight(), 0); }
	public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
	/**
	 * The partial tick is ignored; the game blends previous and current rotation.
	 */
	public Vec3 getViewVector(float partial) { return getLookAngle(); }
	public AABB getBoundingBox() {
		double w = getBbWidth() / 2.0;
		return new AABB(pos.x - w, pos.y, pos.z - w, pos.x + w, pos.y + getBbHeight(), pos.z + w);
	}
	public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
	public double distanceToSqr(Entity e) { return pos.distanceToSqr(e.position()); }
	public HitResult pick(double range, float partial, boolean fluids) {
		Vec3 eye = getEyePosition(partial);
		return level.clip(new ClipContext(eye, eye.add(getViewVector(partial).scale(range)), ClipContext.Block.OUTLINE,
				fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
	}

	protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }
	protected void setSharedFlag(int flag, boolean b) {
		byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
		entityData.set(DATA_SHARED_FLAGS_ID, (byte) (b ? flags | 1 << flag : flags & ~(1 << flag)));
	}
	public boolean isShiftKeyDown() { return getSharedFlag(1); }
	public void setShiftKeyDown(boolean b) { setSharedFlag(1, b); }
	public boolean isSprinting() { return getSharedFlag(3); }
	public void setSprinting(boolean b) { setSharedFlag(3, b); }
	/**
	 * No method here sets this, so it stays false; the game keeps swimming in shared flag 4.
	 */
	public boolean isSwimming() { return swimming; }
	public boolean isInvisible() { return getSharedFlag(5); }
	public void setInvisible(boolean b) { setSharedFlag(5, b); }
	public void setNoGravity(boolean b) { noGravity = b; }
	public boolean isSpectator() { return false; }
	public boolean isPickable() { return false; }
	public boolean isPushable() { return false; }
	/**
	 * Always true here; the game says false for passengers and for some removed entities.
	 */
	public boolean shouldBeSaved() { return true; }

	public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
	public boolean isInLava() { return level.getFluidState(blockPosition()).is(FluidTags.LAVA); }
	public boolean isInWaterOrRain() { return isInWater() || level.isRainingAt(blockPosition()); }
	public boolean isEyeInFluid(TagKey<Fluid> tag) { return level.getFluidState(BlockPos.containing(getEyePosition())).is(tag); }
	/** A client copy burns while the server says so; fire ticks are the server's. */
	public boolean isOnFire() { return fireTicks > 0 || level != null && level.isClientSide && getSharedFlag(0); }
	public void setRemainingFireTicks(int t) { fireTicks = t; }
	public void clearFire() { fireTicks = 0; }
	public int getTicksFrozen() { return ticksFrozen; }
	public void setTicksFrozen(int t) { ticksFrozen = t; }
	public int getAirSupply() { return airSupply; }
	public void setAirSupply(int a) { airSupply = a; }
	public int getMaxAirSupply() { return 300; }

	public boolean hurt(DamageSource source, float amount) { return false; }
	public boolean isAlive() { return !removed; }
	public boolean isRemoved() { return removed; }
	public void discard() {
		if (removed) return;
		removed = true;
		if (level != null) level.removeEntity(this);
	}

	public boolean isPassenger() { return vehicle != null; }
	public Entity getVehicle() { return vehicle; }
	public List<Entity> getPassengers() { return List.copyOf(passengers); }
	public LivingEntity getControllingPassenger() { return null; }
	public boolean startRiding(Entity e) {
		// Riding something already makes this fail, where the game dismounts first.
		if (vehicle != null || e == this || NeoForge.EVENT_BUS.post(new EntityMountEvent(this, e, level, true)).isCanceled()) return false;
		vehicle = e;
		e.passengers.add(this);
		return true;
	}
	public void stopRiding() {
		if (vehicle == null || NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false)).isCanceled()) return;
		vehicle.passengers.remove(this);
		vehicle = null;
	}

	public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0f); }
	public ItemEntity spawnAtLocation(ItemStack stack, float dy) {
		if (stack.isEmpty() || level.isClientSide) return null;
		// No pickup delay is set here, unlike the game, which sets the default delay.
		ItemEntity item = new ItemEntity(level, getX(), getY() + dy, getZ(), stack);
		level.addFreshEntity(item);
		return item;
	}

	public void tick() { baseTick(); }

	public void baseTick() {
		xo = pos.x; yo = pos.y; zo = pos.z;
		yRotO = yRot; xRotO = xRot;
		tickCount++;
		// Fire only counts down here; the game's tick also deals burn damage.
		if (fireTicks > 0) fireTicks--;
		if (level != null && !level.isClientSide) setSharedFlag(0, fireTicks > 0);
		if (invulnerableTime > 0) invulnerableTime--;
	}
}
