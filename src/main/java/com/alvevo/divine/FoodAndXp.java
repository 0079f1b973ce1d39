package com.alvevo.divine;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

/**
 * The food / experience divines.
 * Cooking reads the standard Food Properties (saturation, nutrition) and the
 * mod's own food tags, so new food items join in by being tagged.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class FoodAndXp {
    /**
     * Tags live under reauthdivine:food/<name>; COOKED reads the "roasted" tag, so roasted items
     * must be tagged food/roasted.
     */
    private static TagKey<Item> food(String name) { return ItemTags.create(ResourceLocation.fromNamespaceAndPath("reauthdivine", "food/" + name)); }
    private static final TagKey<Item> COOKED = food("roasted");
    private static final TagKey<Item> STEWED = food("stewed");
    private static final TagKey<Item> BAKED = food("baked");
    private static final TagKey<Item> SNACKS = food("snacks");
    private static final TagKey<Item> RAW_FISH = food("raw_fish");

    static boolean isRawFish(net.minecraft.world.item.ItemStack stack) { return stack.is(RAW_FISH); }

    private FoodAndXp() {}

    // Fried Food: snacks eat quicker.
    @SubscribeEvent
    public static void onStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (DP.FRIED_FOOD.heldBy(p) && event.getItem().is(SNACKS)) {
            // Use time is divided by the speed and never drops below 4 ticks. At speed 2 a 32-tick
            // snack takes 16; at speed 10 it would be 3, so it is held at 4.
            event.setDuration(Math.max(4, (int) (event.getDuration() / DivineConfig.v("fried_food.speed"))));
            Discover.notice(p, DP.FRIED_FOOD);
        }
    }

    @SubscribeEvent
    public static void onFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Salt works without any divine, so a salted item still passes when nothing is held.
        if (!Held.any(p) && !Salt.isSalted(event.getItem())) return;
        var stack = event.getItem();
        var item = stack.getItem();
        State s = State.of(p.getUUID());

        // Tea Ceremonies: any drink or stew.
        FoodProperties food = stack.getFoodProperties(p);
        // This check comes before the null test below because potions and milk carry no food
        // properties.
        if (DP.TEA_CEREMONIES.heldBy(p)
                && (item instanceof PotionItem || item == Items.MILK_BUCKET || stack.is(STEWED))) {
            s.healPool += (float) DivineConfig.v("tea_ceremonies.heal");
            Discover.notice(p, DP.TEA_CEREMONIES);
            DivineNet.fx(p, "tea", 0xDCEFD0, 0.0F);
        }

        // Only real food goes on from here.
        if (food == null) return;
        int extraFood = 0;
        float extraSat = 0f;
        // The later divine wins the tint: each match overwrites it, while salt sets the effect but
        // keeps the tint.
        int fx = 0, tint = 0xFFFFFF;

        // Flavor King: richer satisfaction, shown in a golden tint.
        if (DP.FLAVOR_KING.heldBy(p)) {
            extraSat += food.saturation() * (float) DivineConfig.v("flavor_king.saturation_bonus");
            Discover.notice(p, DP.FLAVOR_KING);
            fx = 1;
            tint = 0xFFD36B;
        }
        // Roasted Food: cooked food feeds more and heals.
        if (DP.ROASTED_FOOD.heldBy(p) && stack.is(COOKED)) {
            extraFood += (int) DivineConfig.v("roasted_food.extra_food");
            s.healPool += (float) DivineConfig.v("roasted_food.heal");
            Discover.notice(p, DP.ROASTED_FOOD);
            fx = 1;
            tint = 0xE0A070;
        }
        // Boiled Food: stews feed much more.
        if (DP.BOILED_FOOD.heldBy(p) && stack.is(STEWED)) {
            // Extra nutrition is the food's own value times the multiplier, rounded. Nutrition 6
            // at 1.5 gives 9 more.
            extraFood += (int) Math.round(food.nutrition() * DivineConfig.v("boiled_food.multiplier"));
            Discover.notice(p, DP.BOILED_FOOD);
            fx = 1;
            tint = 0xFFFFFF;
        }
        // Steamed Food: baked food feeds more.
        if (DP.STEAMED_FOOD.heldBy(p) && stack.is(BAKED)) {
            extraFood += (int) DivineConfig.v("steamed_food.extra_food");
            Discover.notice(p, DP.STEAMED_FOOD);
            fx = 1;
            tint = 0xF2EDE0;
        }
        // Fresh Sashimi: raw fish satisfies like a meal.
        if (DP.FRESH_SASHIMI.heldBy(p) && stack.is(RAW_FISH)) {
            extraSat += (float) DivineConfig.v("fresh_sashimi.saturation");
            Discover.notice(p, DP.FRESH_SASHIMI);
            fx = 1;
            tint = 0xCFE6FF;
        }
        // Salt: seasoned food is much more satisfying.
        if (Salt.isSalted(stack)) {
            // A fixed 30% of base saturation, held or not.
            extraSat += food.saturation() * 0.3f;
            fx = 1;
        }
        // Plating: nearby players eat a little beside a shared stew.
        if (DP.PLATING.heldBy(p) && stack.is(STEWED)) {
            double r = DivineConfig.v("plating.range");
            int shared = 0;
            for (var other : p.level().players()) {
                // Squared distances avoid a root. Neighbours are fed at once through their own
                // food data, not through the pending queue.
                if (other == p || other.distanceToSqr(p) > r * r) continue;
                other.getFoodData().eat((int) DivineConfig.v("plating.food"), 0.6f);
                DivineNet.fx(other, "serve", 0xF2EDE0, 0.0F);
                shared++;
            }
            // Discovery needs at least one other player fed.
            if (shared > 0) Discover.notice(p, DP.PLATING);
        }

        // Queue the bonuses for the food bar.
        s.pendingFood += extraFood;
        s.pendingSaturation += extraSat;
        if (fx != 0) DivineNet.fx(p, "eat", tint, 0.0F);
    }

    // --- Arithmetic / Instruction: more experience from every pickup ------

    @SubscribeEvent
    public static void onXp(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        int xp = event.getOrb().getValue();

        if (DP.ARITHMETIC.heldBy(p)) {
            // The bonus is rounded from the orb's value, so small orbs can give nothing. Value 3
            // at 0.1 gives 0.3, which rounds to 0: no bonus, no notice.
            int bonus = (int) Math.round(xp * DivineConfig.v("arithmetic.bonus"));
            if (bonus > 0) {
                p.giveExperiencePoints(bonus);
                Discover.notice(p, DP.ARITHMETIC);
                DivineNet.fx(p, "tally", 0xF5E9C0, 0.0F);
            }
        }
        // Instruction: someone nearby who knows draws more from every pickup.
        double range = DivineConfig.v("instruction.range");
        for (var teacher : p.level().players()) {
            if (teacher == p || teacher.distanceToSqr(p) > range * range) continue;
            if (!DP.INSTRUCTION.heldBy(teacher)) continue;
            int bonus = (int) Math.round(xp * DivineConfig.v("instruction.bonus"));
            // The loop stops at the first teacher even when the bonus rounds to 0.
            if (bonus > 0) {
                p.giveExperiencePoints(bonus);
                Discover.notice(teacher, DP.INSTRUCTION);
                DivineNet.fx(p, "taught", 0xF5E9C0, teacher.getId());
            }
            break;   // only the first teacher found counts
        }
    }

    /** Baking Food: smelted food sometimes yields extra copies in the pocket. */
    @SubscribeEvent
    public static void onSmelted(net.neoforged.neoforge.event.entity.player.PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !DP.BAKING_FOOD.heldBy(p)) return;
        net.minecraft.world.item.ItemStack out = event.getSmelting();
        if (!Nbt.edible(out) || out.isEmpty()) return;
        // One extra per `every` pieces, with the remainder rolled as a chance.
        int every = Math.max(1, (int) DivineConfig.v("baking_food.every"));
        // Seven pieces with every = 3 give 2, plus 1 with chance 1/3 (nextInt(3) < 1), so 7/3
        // extra on average.
        int bonus = out.getCount() / every + (p.getRandom().nextInt(every) < out.getCount() % every ? 1 : 0);
        if (bonus <= 0) return;
        net.minecraft.world.item.ItemStack extra = out.copy();
        extra.setCount(bonus);
        // If the inventory will not take it, it drops at the player.
        if (!p.getInventory().add(extra)) p.drop(extra, false);
        Discover.notice(p, DP.BAKING_FOOD);
        DivineNet.fx(p, "eat", 0xE0B070, 0.0F);
    }

    // --- Evaluation / Handling: faster mining ------

    @SubscribeEvent
    public static void onBreakSpeed(net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed event) {
        // On both sides: the client times the breaking, the server checks it.
        net.minecraft.world.entity.player.Player p = event.getEntity();
        // Evaluation: mining speed scales with the evaluation bonus.
        if (Evaluation.bonus(p) > 0) {
            // Evaluation and Handling multiply. Bonuses 0.2 and 0.25 give 1.2 × 1.25 = 1.5 times
            // the speed.
            event.setNewSpeed(event.getNewSpeed() * (1f + (float) Evaluation.bonus(p)));
        }
        // Handling: anything held in the main hand mines faster.
        if (DP.HANDLING.heldBy(p) && !p.getMainHandItem().isEmpty()) {
            event.setNewSpeed(event.getNewSpeed() * (1f + (float) DivineConfig.v("handling.mining_bonus")));
            // Break speed is asked for on many ticks, so discovery fires at most once every 20
            // ticks.
            if (p.tickCount % 20 == 0) Discover.notice(p, DP.HANDLING);
        }
    }
}
