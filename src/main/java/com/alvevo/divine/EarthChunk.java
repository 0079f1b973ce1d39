/*
 * Defines an entity that shows one block state moving in one of three modes and never collides or
 * saves. The static rise, sink and pop methods build an entity, write its block state, mode, start
 * and target height and duration into synced data through setup, and then add it to the level.
 * Each tick, both sides compute the same motion from that synced data. Only the server ends a rise
 * or sink, and a finished rise passes its cell and standUntil to Walls.arrived.
 */
package com.alvevo.divine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * A moving block of ground used by {@link Walls}: it rises out of the
 * ground, sinks back into it, or pops out and falls.
 */
public final class EarthChunk extends Entity {
    /**
     * Must stay above TYPE, whose static initializer registers into it.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "reauthdivine");

    /**
     * The 0.98 box keeps the entity just inside one block cell. noSave and noSummon keep it out of
     * saved chunks and the summon command. It is tracked within 8 chunks and sent updates every 20
     * ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EarthChunk>> TYPE =
            ENTITIES.register("earth_chunk", () -> EntityType.Builder
                    .<EarthChunk>of(EarthChunk::new, MobCategory.MISC)
                    .sized(0.98f, 0.98f)
                    .clientTrackingRange(8).updateInterval(20)
                    .noSave().noSummon()
                    .build("earth_chunk"));

    /** Modes, set on the server and synced so the client tick agrees. */
    public static final byte RISE = 0;
    public static final byte SINK = 1;
    public static final byte POP = 2;

    private static final EntityDataAccessor<BlockState> STATE =
            SynchedEntityData.defineId(EarthChunk.class, EntityDataSerializers.BLOCK_STATE);
    private static final EntityDataAccessor<Byte> MODE =
            SynchedEntityData.defineId(EarthChunk.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Float> FROM_Y =
            SynchedEntityData.defineId(EarthChunk.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> TO_Y =
            SynchedEntityData.defineId(EarthChunk.class, EntityDataSerializers.FLOAT);
    /**
     * Duration in ticks, which tick divides age by; tick clamps it to at least 1 first.
     */
    private static final EntityDataAccessor<Integer> LENGTH =
            SynchedEntityData.defineId(EarthChunk.class, EntityDataSerializers.INT);

    /**
     * Ticks since this entity began ticking, counted separately on each side and never synced or
     * saved.
     */
    private int age;
    /**
     * Cell that a rising chunk fills on arrival; it stays null for sink and pop, and the arrival
     * branch checks for that.
     */
    private BlockPos place;
    /**
     * Set only by rise on the server and passed on to Walls.arrived.
     */
    private long standUntil;

    public EarthChunk(EntityType<? extends EarthChunk> type, Level level) {
        super(type, level);
        // Lets the entity pass through blocks, since rise starts below ground and sink ends below
        // it; tick moves it with setPos only.
        noPhysics = true;
    }

    /** Registers the entity type on the given mod event bus. */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }

    /**
     * Rise from fromY up to the given cell over the given ticks; on arrival
     * the cell is handed to {@link Walls} with standUntil.
     */
    static void rise(ServerLevel level, BlockPos pos, BlockState state,
                     double fromY, int ticks, int standUntil) {
        // The entity starts centred on the cell's column at fromY and eases up to the cell's
        // floor. For example, fromY 60 for a cell at y 64 climbs 4 blocks over the given number of
        // ticks.
        EarthChunk c = new EarthChunk(TYPE.get(), level);
        c.setup(state, RISE, fromY, pos.getY(), ticks);
        c.setPos(pos.getX() + 0.5, fromY, pos.getZ() + 0.5);
        c.place = pos.immutable();
        c.standUntil = standUntil;
        level.addFreshEntity(c);
    }

    /** Slide the block down out of the given cell. */
    static void sink(ServerLevel level, BlockPos pos, BlockState state) {
        EarthChunk c = new EarthChunk(TYPE.get(), level);
        // Travels from the cell's floor to 1.05 below it in 10 ticks. With a 0.98 box its top ends
        // 0.07 under the floor. No place is set, so arrival only discards it.
        c.setup(state, SINK, pos.getY(), pos.getY() - 1.05, 10);
        c.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(c);
    }

    /** Pop out of the given cell with the given velocity and fall. */
    static void pop(ServerLevel level, BlockPos pos, BlockState state, Vec3 velocity) {
        EarthChunk c = new EarthChunk(TYPE.get(), level);
        // FROM_Y is the cell's floor and acts as the fall limit in tick. LENGTH 60 caps the flight
        // at 60 ticks if the block never drops that far.
        c.setup(state, POP, pos.getY(), pos.getY(), 60);
        c.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // Velocity is applied by tick with setPos, not by physics, since noPhysics is set.
        c.setDeltaMovement(velocity);
        level.addFreshEntity(c);
    }

    /**
     * Every caller passes a ServerLevel, so these writes happen on the server and reach clients as
     * synced entity data.
     */
    private void setup(BlockState state, byte mode, double fromY, double toY, int ticks) {
        entityData.set(STATE, state);
        entityData.set(MODE, mode);
        entityData.set(FROM_Y, (float) fromY);
        entityData.set(TO_Y, (float) toY);
        entityData.set(LENGTH, ticks);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults hold until setup runs, or on a client until synced values arrive; they
        // keep a bare entity drawable and its length nonzero.
        builder.define(STATE, Blocks.DIRT.defaultBlockState());
        builder.define(MODE, RISE);
        builder.define(FROM_Y, 0f);
        builder.define(TO_Y, 0f);
        builder.define(LENGTH, 10);
    }

    public BlockState state() {
        return entityData.get(STATE);
    }

    public byte mode() {
        return entityData.get(MODE);
    }

    public int age() {
        return age;
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        byte mode = mode();
        // Clamped to at least 1 so the division by length below never divides by zero.
        int length = Math.max(1, entityData.get(LENGTH));

        if (mode == POP) {
            Vec3 v = getDeltaMovement();
            // The block moves by its velocity first, then horizontal speed is damped by 10% and
            // 0.06 is taken off Y. For example, (0.5, 0.4, 0) becomes (0.45, 0.34, 0) after one
            // tick.
            setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
            setDeltaMovement(v.x * 0.90, v.y - 0.06, v.z * 0.90);
            // Fell more than a block below where it started.
            if (age > 3 && getY() < entityData.get(FROM_Y) - 1.0) discard();
            // Neither discard here checks the side, so client and server each remove a popped
            // block on their own.
            if (age > length) discard();
            return;
        }

        // k is the share of the duration that has elapsed, capped at 1 so a late tick cannot
        // overshoot the target.
        float k = Math.min(1f, (float) age / length);
        // RISE eases out along a cubic curve, fast then slowing into place, while SINK eases in
        // along a quadratic. At k = 0.5, RISE has covered 0.875 of the distance and SINK 0.25.
        float eased = mode == RISE ? 1f - (1f - k) * (1f - k) * (1f - k) : k * k;
        double y = entityData.get(FROM_Y)
                + (entityData.get(TO_Y) - entityData.get(FROM_Y)) * eased;
        // Only Y changes; X and Z stay at the cell centre set by the factory.
        setPos(getX(), y, getZ());

        // The client only animates. Ending the move, and handing off to Walls, happen once on the
        // server.
        if (age >= length && !level().isClientSide()) {
            // Arrived. A rising chunk hands its cell to Walls; any chunk is
            // then removed.
            if (mode == RISE && place != null) {
                // place is null for sink and for any entity built on the client, so only a
                // server-spawned rise hands over its cell.
                Walls.arrived((ServerLevel) level(), place, state(), (int) standUntil);
            }
            discard();
        }
    }

    /**
     * Clicks and hits pass through it, and collisions never shove it off its computed path.
     */
    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Together with noSave and the empty save methods, this keeps the entity out of saved data. A
     * block that is still moving when its chunk unloads is lost, and so is its Walls handoff.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
