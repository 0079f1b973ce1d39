/*
 * Keeps mutable per-player ability state in a static map keyed by player UUID. of() creates an
 * entry on first lookup, and it stays until drop() or clear() removes it. The rest of the package
 * reads and writes the fields directly. The map is concurrent, but the fields themselves have no
 * locking. Sync drops an entry on logout, clears them all when the server stops, and resets some
 * fields on respawn, revoke and cooldown reset.
 */
package com.alvevo.divine;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

final class State {
    private static final Map<UUID, State> ALL = new ConcurrentHashMap<>();

    /**
     * Never returns null: a missing id gets a fresh State inserted atomically, so later calls with
     * the same id get the same object until drop or clear.
     */
    static State of(UUID id) {
        return ALL.computeIfAbsent(id, k -> new State());
    }

    /**
     * After a drop, the next of() call for the same id starts over with default field values.
     */
    static void drop(UUID id) {
        ALL.remove(id);
    }

    /**
     * The result is a live view of the map's values, not a copy, so later additions and drops show
     * up in it.
     */
    static Collection<State> all() {
        return ALL.values();
    }

    static void clear() {
        ALL.clear();
    }

    int dashes;
    long lastDashTick;
    Vec3 lastPos;
    double distance;
    /**
     * Starts as the empty stack rather than null, so it can be read before anything has been
     * stored.
     */
    ItemStack lastHeld = ItemStack.EMPTY;

    final int[] lastDamage = new int[6];
    final ItemStack[] lastStack = new ItemStack[6];

    boolean farSight;
    boolean farSightHeld;
    long farSightSince;
    Vec3 farSightAnchor;

    long actionCooldown;

    String repeatItem = "";

    int repeatCount;
    long repeatTick;

        /**
         * Emptied on respawn, together with adapted and repeatCount, for players who fail the
         * AuthData.isRbdHolder check.
         */
        final java.util.Map<String, long[]> seenAttackers = new java.util.HashMap<>();

        final java.util.Map<String, double[]> adapted = new java.util.HashMap<>();

    int pendingFood;

    float pendingSaturation;

    long lastHurtTick;
    float healPool;
    long invulnerableUntil;

        /**
         * Sync adds a protection's key here when it is discovered and removes it when that
         * protection is revoked.
         */
        final java.util.EnumSet<DP> found =
        java.util.EnumSet.noneOf(DP.class);

        final java.util.EnumMap<DP, Integer> ambient =
        new java.util.EnumMap<>(DP.class);

    long lastGossipTick;

    long coercedUntil;
    int coerceTarget = -1;
    long coerceAskedUntil;
    long fallForgivenUntil;
    long windLiftedUntil;
    long vanishedUntil;
    boolean ambushPassive;
    DP requested;
    final ArrayDeque<DP> queuedBlessings = new ArrayDeque<>();
    final ArrayDeque<DP> queuedAsks = new ArrayDeque<>();
    boolean slashCharging;
    int m1Move;
    long m1ReadyAt;
    int fistMove;
    long fistReadyAt;
    boolean fistRushing;
    boolean fistRushKick;
    int fistRushTarget = -1;
    long fistRushUntil;

    UUID usurpTarget;

        /**
         * On a cooldown reset, each key is first sent to the client as a "cd:" effect with entity
         * id -1, and then the map is emptied.
         */
        final java.util.Map<String,Long> ready =
        new java.util.HashMap<>();

    int selectedMove;

    DP selectedDp;

    String holding;

    boolean fistCharging;
    long fistChargeSince;
    boolean burstCharging;
    long burstSince;
    String burstKind = "bare";
    int arrowMark = -1;
    long arrowMarkUntil;
    long slashStart;
    long slashDrawAt;
    long reidWorthyUntil;
    boolean reidSheathable;
    boolean reidWatching;
    long reidSeenWorthy;
    long reidLastHitTarget;
    long reidLastHitOther;
    UUID reidTarget;
    final Map<UUID, Long> reidRefused = new HashMap<>();
    long reidToggleAt;

    int slashStage;
    int slashMax;
    int slashPending;

    /**
     * Loses a protection's key on revoke, at the same time as found does.
     */
    final EnumSet<DP> off = EnumSet.noneOf(DP.class);
    long parryReadyAt;
    long parryLockUntil;

    int stillTicks;

    boolean inNature;

    int ambushTarget = -1;
    long ambushTargetUntil;
    long ambushRevealedUntil;
    boolean vanishSetByUs;
    long cloudUntil;
    boolean solidAir;
    long solidAirSince;
    UUID lightBond;
    UUID mindspeakBond;
    long mindspeakDay = -1;
    int mindspeakUsed;
    UUID telepathyTarget;
    long telepathyUntil;
    boolean mindspeakArmed;
    final java.util.ArrayDeque<Long> soulUses =
        new java.util.ArrayDeque<>();
    long soulHoldSince = -1;
        final java.util.Map<UUID,Long> fought = new java.util.HashMap<>();
}
