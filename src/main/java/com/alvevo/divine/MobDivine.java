package com.alvevo.divine;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Mob divinity.
 *
 * <p>Every mob rolls once, on its first join, for a chance at a single divine protection drawn from
 * POOL. The result is written to the mob's persistent data, so reloads restore the same set and
 * never reroll. Protections disabled in the config are skipped both when rolling and when loading.</p>
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class MobDivine {

    private static final String KEY = "reauthdivine:protections";
    private static final String ROLLED = "reauthdivine:rolled";

    /** Live protections per mob, loaded from persistent data when the mob joins a level. */
    private static final Map<java.util.UUID, EnumSet<DP>> HELD = new ConcurrentHashMap<>();

    private MobDivine() {}

    // ==================== lookups ====================

    /** The live set of the mob, or null if it holds none. */
    static EnumSet<DP> of(Entity e) {
        // This is the live set itself, so callers that change it change what the mob holds.
        return HELD.get(e.getUUID());
    }

    static boolean any() { return !HELD.isEmpty(); }

    /** Whether the entity currently holds the given protection. */
    static boolean has(Entity e, DP p) {
        EnumSet<DP> s = HELD.get(e.getUUID());
        return s != null && s.contains(p);
    }

    /** Strips one protection from the live set and from the saved list. */
    static void lose(Entity e, DP p) {
        EnumSet<DP> s = HELD.get(e.getUUID());
        if (s != null) s.remove(p);
        // the NBT follows the live set, or the next chunk reload restores what was removed
        net.minecraft.nbt.CompoundTag tag = e.getPersistentData();
        net.minecraft.nbt.ListTag old = tag.getList(KEY, net.minecraft.nbt.Tag.TAG_STRING);
        net.minecraft.nbt.ListTag kept = new net.minecraft.nbt.ListTag();
        // Every saved entry with this id is dropped, duplicates included.
        for (int i = 0; i < old.size(); i++)
            if (!old.getString(i).equals(p.id.toString()))
                kept.add(net.minecraft.nbt.StringTag.valueOf(old.getString(i)));
        tag.put(KEY, kept);
    }

    /** Strips one protection at random from the live set and returns it. Null if none are held. */
    static com.alvevo.authcore.divine.DivineProtection take(Entity e, RandomSource random) {
        EnumSet<DP> s = HELD.get(e.getUUID());
        if (s == null || s.isEmpty()) return null;
        List<DP> order = new ArrayList<>(s);
        // Uniform over the held set; tier plays no part in what is stolen.
        DP stolen = order.get(random.nextInt(order.size()));
        lose(e, stolen);
        return stolen.protection();
    }

    /** The held protections as their public DivineProtection form. */
    static List<com.alvevo.authcore.divine.DivineProtection> owned(Entity e) {
        List<com.alvevo.authcore.divine.DivineProtection> out = new ArrayList<>();
        EnumSet<DP> s = HELD.get(e.getUUID());
        if (s != null)
            for (DP p : s) {
                com.alvevo.authcore.divine.DivineProtection prot = p.protection();
                // Protections without a public form are left out.
                if (prot != null) out.add(prot);
            }
        return out;
    }

    private static final EnumSet<DP> POOL = EnumSet.of(
            DP.SHOELACES, DP.WEARING_LAYERS, DP.LAUNDRY,
            DP.CHILD_OF_WIND, DP.DETOXIFICATION, DP.WATER, DP.WATER_AVOIDANCE, DP.WATERPLAY,
            DP.FIRE_AVOIDANCE, DP.WIND_ABSORPTION, DP.MUD_SLIPPAGE, DP.DARKNESS_NULLIFICATION,
            DP.SWIFT_RUNNING, DP.INITIATIVE, DP.WATER_DRAINAGE, DP.WIND_EVASION,
            DP.EARTH_SPIRITS, DP.SUN, DP.BLUE_SKIES, DP.TEARY_SKIES, DP.NIGHT_SKIES,
            DP.NEW_SKIES, DP.STORMY_SKIES, DP.TIGERS_DEN, DP.AMBUSHING, DP.MORALE,
            DP.SUNBURN, DP.FELT_UNNAMED, DP.CLOUDS, DP.PANACEA, DP.FIREPLAY,
            DP.ARROW_EVASION, DP.ARROW_STRIKING, DP.ANTI_MALIGNANCE, DP.FIRST_SIGHT,
            DP.SECOND_COMING, DP.WEAPON_GOD, DP.UNARMED_COMBAT, DP.LAKES, DP.SHEDDING_BLOOD,
            DP.AIR_DASHING, DP.DEATH_GOD, DP.PHOENIX, DP.INDOMITABILITY, DP.ADAPTABILITY,
            DP.ISOLATION, DP.REPETITION);

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        CompoundTag tag = mob.getPersistentData();
        // The flag is set before rolling, so a mob that draws nothing is still never rolled again;
        // it persists with the mob's data like the list.
        if (!tag.getBoolean(ROLLED)) {
            tag.putBoolean(ROLLED, true);
            DP born = roll(mob.getRandom());
            if (born != null) {
                net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
                list.add(net.minecraft.nbt.StringTag.valueOf(born.id.toString()));
                tag.put(KEY, list);
                // An empty-handed Weapon God is given a weapon at birth
                if (born == DP.WEAPON_GOD && mob.getMainHandItem().isEmpty()) {
                    // One draw picks the weapon: below 0.15 a diamond sword (15%), below 0.4 an
                    // iron axe (25%), otherwise an iron sword (60%).
                    double w = mob.getRandom().nextDouble();
                    net.minecraft.world.item.Item blade = w < 0.15
                            ? net.minecraft.world.item.Items.DIAMOND_SWORD
                            : w < 0.4 ? net.minecraft.world.item.Items.IRON_AXE
                                    : net.minecraft.world.item.Items.IRON_SWORD;
                    mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                            new net.minecraft.world.item.ItemStack(blade));
                }
            }
        }

        // Load the live set from NBT — whether we just rolled or this is a reload/chunk-in
        EnumSet<DP> set = EnumSet.noneOf(DP.class);
        net.minecraft.nbt.ListTag list = tag.getList(KEY, net.minecraft.nbt.Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            DP p = DP.of(ResourceLocation.tryParse(list.getString(i)));
            // Disabled or unknown ids stay in the saved list but are not loaded, so re-enabling
            // one restores it on the next join.
            if (p != null && !DivineConfig.disabled(p)) set.add(p);
        }
        // A mob with nothing loaded gets no map entry, so of() returns null for it rather than an
        // empty set.
        if (set.isEmpty()) return;
        HELD.put(mob.getUUID(), set);
        MobPowers.refresh(mob, set);
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        // Any leave drops the live set, chunk unloads included; onJoin rebuilds it from the saved
        // list.
        HELD.remove(event.getEntity().getUUID());
        MobPowers.forget(event.getEntity().getUUID());
    }

    /** Passes the mobs.chance roll, then draws one enabled protection from POOL, weighted by tier. */
    private static DP roll(RandomSource random) {
        // mobs.chance is the share of mobs that get a protection at all; 0.1 means about one mob
        // in ten.
        if (random.nextDouble() >= DivineConfig.v("mobs.chance")) return null;
        List<DP> ok = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        double total = 0.0;
        for (DP p : POOL)
            if (!DivineConfig.disabled(p)) {
                // Relative weights: a COMMON protection is 200 times as likely as a DIVINE one
                // (100 against 0.5).
                double w = switch (p.tier()) {
                    case COMMON -> 100.0;
                    case UNCOMMON -> 30.0;
                    case RARE -> 8.0;
                    case LEGENDARY -> 2.0;
                    case DIVINE -> 0.5;
                    default -> 0.0;
                };
                ok.add(p);
                weights.add(w);
                total += w;
            }
        // pick lies in [0, total); subtracting weights in order lands in a band proportional to
        // each weight.
        double pick = random.nextDouble() * total;
        for (int i = 0; i < ok.size(); i++) {
            pick -= weights.get(i);
            if (pick <= 0) return ok.get(i);
        }
        // Floating rounding can leave pick just above zero after the last weight, so the last
        // entry is the fallback; with every protection disabled, nothing is drawn.
        return ok.isEmpty() ? null : ok.get(ok.size() - 1);
    }
}
