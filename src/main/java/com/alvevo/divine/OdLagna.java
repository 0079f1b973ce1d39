/*
 * Turns a Saint's server-side activity into gift offers: NeoForge event handlers, and a player
 * tick handler that acts once every twenty ticks, test conditions and pass matching DP gifts to
 * offer. Two per-player maps keyed by UUID hold the shared state. COUNT stores counters, streak
 * lengths and last-hit times under string keys. RETRY stores the game time before which each gift
 * cannot be offered again. Lasting conditions go through hold, which advances a counter once per
 * pulse, while one-off events call add and reset directly or offer at once; offer applies the
 * Saint, already-held and cool-down checks before calling Saint.need.
 */
package com.alvevo.divine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Offers gifts to Saints from what they do in the world: a once-a-second
 * pulse of checks plus a few event hooks. Repeat offers of the same gift
 * wait out a configured cool-down.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class OdLagna {

    private OdLagna() {
    }

    /** Per-player counters, by key. */
    private static final Map<UUID, Map<String, Integer>> COUNT = new HashMap<>();
    /** Per-player game time before which each gift isn't offered again. */
    private static final Map<UUID, Map<DP, Long>> RETRY = new HashMap<>();

    /**
     * Clears only the cool-downs, so every gift can be offered to this player again at once; the
     * counters in COUNT are kept.
     */
    static void forget(ServerPlayer p) {
        RETRY.remove(p.getUUID());
    }

    /** Offers a gift to a Saint who lacks it, at most once per cool-down. */
    static boolean offer(ServerPlayer p, DP gift) {
        // Returns before RETRY is touched, so a non-Saint, or a player who already holds the gift,
        // starts no cool-down.
        if (!Saint.isSaint(p) || gift.heldBy(p)) {
            return false;
        }
        long now = p.level().getGameTime();
        Map<DP, Long> retry = RETRY.computeIfAbsent(p.getUUID(), x -> new HashMap<>());
        // A gift never offered before has no entry and is compared against 0, so its first offer
        // passes this check.
        if (now < retry.getOrDefault(gift, 0L)) {
            return false;
        }
        // The cool-down is recorded before Saint.need runs, so it applies even when need returns
        // false; e.g. at game time 1000 with a configured value of 600 ticks, the next attempt
        // passes from tick 1600. This also stops repeat calls within one pulse, such as FASHION
        // for several worn pieces.
        retry.put(gift, now + DivineConfig.ticks("od_lagna.retry_seconds"));
        return Saint.need(p, gift);
    }

    /** Adds to a counter and returns its new value. */
    private static int add(ServerPlayer p, String key, int by) {
        // merge stores the increment when the key is absent and sums otherwise, so the first call
        // with 1 returns 1.
        return COUNT.computeIfAbsent(p.getUUID(), x -> new HashMap<>()).merge(key, by, Integer::sum);
    }

    /**
     * Removing the key, rather than storing zero, makes the next add start again from its own
     * increment; a player with no map is left alone.
     */
    private static void reset(ServerPlayer p, String key) {
        Map<String, Integer> m = COUNT.get(p.getUUID());
        if (m != null) {
            m.remove(key);
        }
    }

    /** "while this is true, tick up; on reaching `goal`, offer `gift`". */
    private static void hold(ServerPlayer p, String key, boolean on, int goal, DP gift) {
        // A single false pulse wipes the progress, so the condition must hold on consecutive
        // calls; at onTick's pace a goal of 30 means about 30 seconds.
        if (!on) {
            reset(p, key);
            return;
        }
        // The counter is cleared before offering, whatever offer returns, so a gift that is
        // cooling down or already held needs the full count again; e.g. sprinting with goal 60
        // offers at pulses 60, 120 and 180 while the sprint lasts.
        if (add(p, key, 1) >= goal) {
            reset(p, key);
            offer(p, gift);
        }
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // tickCount % 20 lets one tick in twenty through, which is what makes the hold goals below
        // count roughly seconds.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 20 != 0) {
            return;
        }
        if (!Saint.isSaint(p)) {
            return;
        }
        Level level = p.level();
        BlockPos pos = p.blockPosition();
        boolean sky = level.canSeeSky(pos);
        // The tick within the current day, 0 to 23999, used by the fog check.
        long time = level.getDayTime() % 24000L;

        // Crouching counts only while squared horizontal speed is under 0.001, so the player must
        // be nearly still.
        hold(p, "crouch", p.isShiftKeyDown() && p.getDeltaMovement().horizontalDistanceSqr() < 1.0e-3, 30,
                DP.AMBUSHING);
        boolean sprint = p.isSprinting();
        // The three sprint counters see the same condition but reset on their own, so after 180
        // unbroken pulses sprint1 has offered three times and sprint2 and sprint3 once each.
        hold(p, "sprint1", sprint, 60, DP.SWIFT_RUNNING);
        hold(p, "sprint2", sprint, 120, DP.TRAINING);
        hold(p, "sprint3", sprint, 180, DP.FELT_UNNAMED);
        hold(p, "cold", level.getBiome(pos).value().coldEnoughToSnow(pos), 60, DP.WEARING_LAYERS);
        // Needs rain at the player's own position plus at least one harmful effect, for five
        // pulses.
        hold(p, "laundry", level.isRainingAt(pos) && hasHarmful(p), 5, DP.LAUNDRY);

        // Standing on the ground in water without swimming.
        hold(p, "lakes", p.isInWater() && !p.isSwimming() && p.onGround(), 30, DP.LAKES);
        hold(p, "swim", p.isSwimming(), 60, DP.WATER_AVOIDANCE);
        // Open sky, rain anywhere in the level and a day time past 13000, for thirty pulses.
        hold(p, "fog", sky && level.isRaining() && time > 13000, 30, DP.FOG);

        // Armour worn past ninety percent: Fashion.
        for (ItemStack s : p.getArmorSlots()) {
            // Damage above 90 percent of durability; e.g. a piece with 100 durability counts from
            // damage 91.
            if (s.isDamageableItem() && s.getDamageValue() > s.getMaxDamage() * 0.9) {
                offer(p, DP.FASHION);
            }
        }
        ItemStack main = p.getMainHandItem();
        // e.g. an item with 250 durability: 0.95 × 250 = 237.5, so damage 238 and up qualifies.
        if (main.isDamageableItem() && main.getDamageValue() > main.getMaxDamage() * 0.95) {
            offer(p, DP.DURABILITY);
        }
        int harmful = 0;
        // Counts every harmful effect rather than stopping at the first, as hasHarmful does, since
        // PANACEA needs three.
        for (MobEffectInstance e : p.getActiveEffects()) {
            if (e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                harmful++;
            }
        }
        if (harmful >= 3) {
            offer(p, DP.PANACEA);
        }
        // Low health while not being hurt right now.
        hold(p, "low", p.getHealth() < p.getMaxHealth() * 0.3f && p.hurtTime == 0, 10, DP.WATER);
        hold(p, "spyglass", p.isScoping(), 5, DP.FAR_SIGHT);
        // othersWithin searches a box, not a sphere, so "within 8" reaches further along the
        // diagonals.
        hold(p, "makeup", p.isShiftKeyDown() && othersWithin(p, 8) > 0, 20, DP.MAKEUP);
        // Back near the last death location.
        p.getLastDeathLocation().ifPresent(death -> {
            // The dimension must match before distance is compared; closerToCenterThan measures
            // from the centre of the death block.
            if (death.dimension().equals(level.dimension())
                    && death.pos().closerToCenterThan(p.position(), 8)) {
                offer(p, DP.REMINISCENCE);
            }
        });
        // Judgement: crouching with a living entity in sight.
        Entity looked = looked(p, 24);
        // Three pulses of crouching while looked returns a living entity.
        hold(p, "judge", p.isShiftKeyDown() && looked instanceof LivingEntity, 3, DP.JUDGEMENT);
        // Mobs nearby that are targeting the player.
        int hunters = 0;
        int behind = 0;
        // The box is inflated by 16 on every side; only living mobs whose current target is this
        // player count.
        for (Mob m : level.getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(16),
                m -> m.getTarget() == p && m.isAlive())) {
            hunters++;
            // Behind: clearly to the rear, not just outside the forward half.
            Vec3 to = m.position().subtract(p.position()).normalize();
            // Both vectors have unit length, so the dot is the cosine of the angle between view
            // and mob; below -0.3 means roughly more than 107 degrees off the view line, so a mob
            // straight behind (-1) counts and one directly to the side (0) does not.
            if (to.dot(p.getLookAngle()) < -0.3) {
                behind++;
            }
        }
        if (behind > 0) {
            offer(p, DP.DOUBT);
        }
        // The thresholds stack: three hunters give WIND_READING and, on the ground, EARTH_SPIRITS;
        // five add COERCION as well.
        if (hunters >= 3) {
            offer(p, DP.WIND_READING);
        }
        // Earth Spirits: surrounded while on the ground.
        if (hunters >= 3 && p.onGround()) {
            offer(p, DP.EARTH_SPIRITS);
        }
        if (hunters >= 5) {
            offer(p, DP.COERCION);
        }

        // Isolation: hunted with no other player within 64 blocks.
        hold(p, "alone", othersWithin(p, 64) == 0 && hunters > 0, 10, DP.ISOLATION);
    }

    /**
     * Returns at the first harmful effect; no effects gives false.
     */
    private static boolean hasHarmful(Player p) {
        for (MobEffectInstance e : p.getActiveEffects()) {
            if (e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller and dead players are left out; other players count whether or not they are
     * Saints.
     */
    private static int othersWithin(ServerPlayer p, double r) {
        return p.level().getEntitiesOfClass(Player.class, p.getBoundingBox().inflate(r),
                o -> o != p && o.isAlive()).size();
    }

    /**
     * The segment runs from the eye along the view for range blocks; only entity boxes are tested
     * against it, within the expanded search box and squared distance range × range, so blocks are
     * not traced, and no hit yields null.
     */
    private static Entity looked(ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(range));
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(p, eye, end,
                p.getBoundingBox().expandTowards(p.getLookAngle().scale(range)).inflate(1),
                e -> e instanceof LivingEntity && e != p, range * range);
        return hit != null ? hit.getEntity() : null;
    }

    @SubscribeEvent
    public static void onStrike(LivingIncomingDamageEvent event) {
        // onStrike and onStruck both receive each incoming-damage event; this one acts when the
        // source's causing entity is a Saint player.
        if (!(event.getSource().getEntity() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        LivingEntity target = event.getEntity();
        Level level = p.level();
        BlockPos pos = p.blockPosition();
        boolean sky = level.canSeeSky(pos);
        long time = level.getDayTime() % 24000L;
        // The 5000–7000 window is tested first, so the else branch gives NEW_SKIES only for 0–4999
        // and BLUE_SKIES for 7001–11999; e.g. 3000 gives NEW_SKIES, 6000 SUN, 9000 BLUE_SKIES.
        if (sky && time >= 5000 && time <= 7000 && !level.isRaining()) {
            offer(p, DP.SUN);
        } else if (sky && time < 12000 && !level.isRaining()) {
            offer(p, time < 6000 ? DP.NEW_SKIES : DP.BLUE_SKIES);
        }
        // Thunder takes precedence; TEARY_SKIES needs rain at the player's position without
        // thunder.
        if (sky && level.isThundering()) {
            offer(p, DP.STORMY_SKIES);
        } else if (sky && level.isRainingAt(pos)) {
            offer(p, DP.TEARY_SKIES);
        }
        if (sky && time >= 17000 && time <= 19000) {
            offer(p, DP.NIGHT_SKIES);
        }
        if (!sky && p.getY() < 0) {
            offer(p, DP.TIGERS_DEN);
        }
        // Striking a target still at full health: Initiative.
        if (target.getHealth() >= target.getMaxHealth() - 0.01f) {
            offer(p, DP.INITIATIVE);
        }
        // Ten hits with empty hands: Unarmed Combat.
        if (p.getMainHandItem().isEmpty() && add(p, "fists", 1) >= 10) {
            reset(p, "fists");
            offer(p, DP.UNARMED_COMBAT);
        }
        // e.g. with 20 max health, below 10.
        if (p.getHealth() < p.getMaxHealth() * 0.5f) {
            offer(p, DP.SHEDDING_BLOOD);
        }
        // Fighting while hungry: Morale.
        if (p.getFoodData().getFoodLevel() <= 6) {
            offer(p, DP.MORALE);
        }
        // Fifteen hits with the same item: Repetition.
        if (!p.getMainHandItem().isEmpty()
                && add(p, "same:" + p.getMainHandItem().getItem(), 1) >= 15) {
            reset(p, "same:" + p.getMainHandItem().getItem());
            offer(p, DP.REPETITION);
        }
    }

    /** Being struck. */
    @SubscribeEvent
    public static void onStruck(LivingIncomingDamageEvent event) {
        // The victim side of the same event onStrike handles.
        if (!(event.getEntity() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        DamageSource src = event.getSource();
        long now = p.level().getGameTime();
        // Hit while sprinting: Wind Evasion.
        if (p.isSprinting()) {
            offer(p, DP.WIND_EVASION);
        }
        if (src.getDirectEntity() instanceof ThrownTrident || src.getEntity() instanceof Drowned) {
            offer(p, DP.WATER_DRAINAGE);
        }
        // The same damage type again within five seconds: The Second Coming.
        String type = src.type().msgId();
        // Each damage type keeps two entries: "t:" holds the game time of its last hit, "n:" its
        // running count.
        Map<String, Integer> c = COUNT.computeIfAbsent(p.getUUID(), x -> new HashMap<>());
        // Read before this hit is recorded, so the checks below compare against the previous hit
        // of the same type.
        Integer lastAt = c.get("t:" + type);
        int seen = add(p, "n:" + type, 1);
        // 100 ticks is five seconds.
        if (lastAt != null && now - lastAt < 100) {
            offer(p, DP.SECOND_COMING);
        }
        // Three of the same damage type, none more than thirty seconds apart: Adaptability.
        if (lastAt == null || now - lastAt > 600) {
            seen = 1;
            c.put("n:" + type, 1);
        }
        if (seen >= 3) {
            offer(p, DP.ADAPTABILITY);
        }
        // Written last so the next hit of this type compares against this one.
        c.put("t:" + type, (int) now);

        // Hit by a neutral mob.
        if (src.getEntity() instanceof NeutralMob) {
            offer(p, DP.MIND_CHANGING);
        }
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        LivingEntity dead = event.getEntity();
        // Only a killed player for whom Held.all returns a non-empty result counts.
        if (dead instanceof ServerPlayer other && !Held.all(other).isEmpty()) {
            offer(p, DP.USURPATION);
        }
        // Kills with an empty main hand neither count nor reset.
        if (!p.getMainHandItem().isEmpty() && add(p, "kills", 1) >= 25) {
            reset(p, "kills");
            offer(p, DP.WEAPON_GOD);
        }
        // Kills within ten seconds of each other build a streak.
        long now = p.level().getGameTime();
        Map<String, Integer> c = COUNT.computeIfAbsent(p.getUUID(), x -> new HashMap<>());
        int since = c.getOrDefault("killsAt", 0);
        // Each kill compares with the previous one, so the streak grows while every gap stays
        // under 200 ticks; e.g. kills at 1000, 1150 and 1300 give 1, 2 and 3, and one at 1600
        // drops back to 1.
        int streak = now - since < 200 ? add(p, "streak", 1) : 1;
        // Needed for the restart case, where add was skipped and the stored streak must fall to 1.
        c.put("streak", streak);
        c.put("killsAt", (int) now);
        if (streak >= 5) {
            offer(p, DP.DEATH_GOD);
        }
    }

    /** Eating and drinking. */
    @SubscribeEvent
    public static void onEat(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        ItemStack food = event.getItem();
        // Finish fires once use completes; potions, milk and honey bottles all count as tea.
        if (food.getItem() instanceof PotionItem || food.is(Items.MILK_BUCKET) || food.is(Items.HONEY_BOTTLE)) {
            offer(p, DP.TEA_CEREMONIES);
        }
        // The tag checks are independent, so an item in several tags triggers several offers.
        if (food.is(tag("roasted"))) {
            offer(p, DP.ROASTED_FOOD);
        }
        // Stew eaten with someone nearby: Plating.
        if (food.is(tag("stewed"))) {
            // Another player within the 6-block box turns the stew into PLATING instead of
            // BOILED_FOOD.
            offer(p, othersWithin(p, 6) > 0 ? DP.PLATING : DP.BOILED_FOOD);
        }
        if (food.is(tag("baked"))) {
            offer(p, DP.STEAMED_FOOD);
        }
        if (food.is(tag("snacks"))) {
            offer(p, DP.FRIED_FOOD);
        }
        if (food.is(tag("raw_fish"))) {
            offer(p, DP.FRESH_SASHIMI);
        }
    }

    /**
     * e.g. "roasted" gives the key reauthdivine:food/roasted; which items it holds comes from tag
     * data.
     */
    private static TagKey<Item> tag(String name) {
        return ItemTags.create(ResourceLocation.fromNamespaceAndPath("reauthdivine", "food/" + name));
    }

    /** XP pickup: Arithmetic after sixty orbs; Saints near the picker get Instruction. */
    @SubscribeEvent
    public static void onXp(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer picker)) {
            return;
        }
        // Each pickup event adds one whatever its XP value, and only Saint pickers keep this
        // count.
        if (Saint.isSaint(picker) && add(picker, "orbs", 1) >= 60) {
            reset(picker, "orbs");
            offer(picker, DP.ARITHMETIC);
        }
        // Any picker, Saint or not, brings INSTRUCTION to Saints in the 8-block box around them.
        for (Player near : picker.level().getEntitiesOfClass(Player.class,
                picker.getBoundingBox().inflate(8), o -> o != picker)) {
            if (near instanceof ServerPlayer s && Saint.isSaint(s)) {
                offer(s, DP.INSTRUCTION);
            }
        }
    }

    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        // Dismounting is ignored.
        if (!event.isMounting() || !(event.getEntityMounting() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        Entity ridden = event.getEntityBeingMounted();
        // Boats and minecarts count as vehicles, other living mounts as animals; other entities
        // give nothing.
        if (ridden instanceof Boat || ridden instanceof AbstractMinecart) {
            offer(p, DP.RIDING_VEHICLES);
        } else if (ridden instanceof LivingEntity) {
            offer(p, DP.RIDING_ANIMALS);
        }
    }

    /** Block breaking: Gardening for fully grown crops, Handling after two hundred blocks. */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        BlockState state = event.getState();
        if (state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)) {
            offer(p, DP.GARDENING);
        }
        // Every broken block counts, crops included, and the count restarts after 200.
        if (add(p, "dug", 1) >= 200) {
            reset(p, "dug");
            offer(p, DP.HANDLING);
        }
    }

    @SubscribeEvent
    public static void onBonemeal(BonemealEvent event) {
        if (event.getPlayer() instanceof ServerPlayer p && Saint.isSaint(p)) {
            offer(p, DP.VEGETATION);
        }
    }

    @SubscribeEvent
    public static void onBreed(BabyEntitySpawnEvent event) {
        if (event.getCausedByPlayer() instanceof ServerPlayer p && Saint.isSaint(p)) {
            offer(p, DP.SOUL_LANGUAGE);
        }
    }

    @SubscribeEvent
    public static void onSmelt(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity() instanceof ServerPlayer p && Saint.isSaint(p)
                && event.getSmelting().has(DataComponents.FOOD)) {
            offer(p, DP.BAKING_FOOD);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        ItemStack held = event.getItemStack();
        if (held.is(Items.SHEARS) && event.getTarget() instanceof Sheep) {
            offer(p, DP.HAIRDRESSING);
        }
        if (held.is(Items.LEAD) && event.getTarget() instanceof Mob) {
            offer(p, DP.LIGHT_DISENTANGLEMENT);
        }
        // Any item the animal accepts as food counts, whether or not breeding follows; onBreed
        // offers the same gift, so both share one cool-down.
        if (event.getTarget() instanceof Animal a && a.isFood(held)) {
            offer(p, DP.SOUL_LANGUAGE);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
    }

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer p && Saint.isSaint(p)) {
            // Right-clicking a block with a painting in hand.
            if (event.getItemStack().is(Items.PAINTING)) {
                offer(p, DP.PHOTO_REALISM);
            }
        }
    }

    @SubscribeEvent
    public static void onOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        AbstractContainerMenu menu = event.getContainer();
        if (menu instanceof AnvilMenu
                || menu instanceof EnchantmentMenu
                || menu instanceof GrindstoneMenu) {
            // Shared by anvil, enchanting and grindstone menus.
            offer(p, DP.EVALUATION);
        }
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer p = event.getPlayer();
        if (!Saint.isSaint(p)) {
            return;
        }
        boolean near = othersWithin(p, 16) > 0;
        // Far: another player in a different dimension or over 200 blocks away.
        boolean far = p.server.getPlayerList().getPlayers().stream()
                .anyMatch(o -> o != p && (o.level() != p.level() || o.distanceTo(p) > 200));
        // near is tested first, so TELEPATHY needs no other player in the 16-block box.
        if (near) {
            offer(p, DP.MINDSPEAK);
        } else if (far) {
            offer(p, DP.TELEPATHY);
        }
    }

    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile().getOwner() instanceof ServerPlayer p) || !Saint.isSaint(p)) {
            return;
        }
        HitResult hit = event.getRayTraceResult();
        // Arrows landing in blocks add to the tally and entity hits do not reset it, so any three
        // block hits offer the gift.
        if (event.getProjectile() instanceof AbstractArrow && hit.getType() == HitResult.Type.BLOCK
                && add(p, "missed", 1) >= 3) {
            reset(p, "missed");
            offer(p, DP.ARROW_STRIKING);
        }
        if (event.getProjectile() instanceof Snowball && hit.getType() == HitResult.Type.ENTITY) {
            offer(p, DP.BALL_BALANCING);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Unlike forget, this also clears counters, so streaks and partial counts start over at
        // the next login.
        COUNT.remove(event.getEntity().getUUID());
        RETRY.remove(event.getEntity().getUUID());
    }
}
