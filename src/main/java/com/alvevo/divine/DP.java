/*
 * Lists every divine protection of this mod, each with an id in the reauthdivine namespace, a
 * declared rarity and whether it can be rolled. registerAll hands each constant to the shared
 * DivineRegistry and keeps the returned DivineProtection, which protection and tier read
 * afterwards. Before that call, protection returns null and tier falls back to the declared
 * rarity. A static map, filled after all constants exist, resolves ids back to constants, and
 * heldBy leaves ownership checks to Held.
 */
package com.alvevo.divine;

import com.alvevo.authcore.divine.DivineProtection;
import com.alvevo.authcore.divine.DivineRarity;
import com.alvevo.authcore.divine.DivineRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Every divine protection, with its rarity and whether it can be rolled. */
public enum DP {

    // common
    SALT_REASONING("salt_reasoning", DivineRarity.COMMON, true), SHOELACES("shoelaces", DivineRarity.COMMON, true), WEARING_LAYERS("wearing_layers", DivineRarity.COMMON, true), TEA_CEREMONIES("tea_ceremonies", DivineRarity.COMMON, true), LAUNDRY("laundry", DivineRarity.COMMON, true), ARITHMETIC("arithmetic", DivineRarity.COMMON, true), FASHION("fashion", DivineRarity.COMMON, true), TRAINING("training", DivineRarity.COMMON, true), GARDENING("gardening", DivineRarity.COMMON, true), ROASTED_FOOD("roasted_food", DivineRarity.COMMON, true), BOILED_FOOD("boiled_food", DivineRarity.COMMON, true), STEAMED_FOOD("steamed_food", DivineRarity.COMMON, true), FRIED_FOOD("fried_food", DivineRarity.COMMON, true), FRESH_SASHIMI("fresh_sashimi", DivineRarity.COMMON, true), DOUBT("doubt", DivineRarity.COMMON, true), MAKEUP("makeup", DivineRarity.COMMON, true), PHOTO_REALISM("photo_realism", DivineRarity.COMMON, true), HAIRDRESSING("hairdressing", DivineRarity.COMMON, true), BAKING_FOOD("baking_food", DivineRarity.COMMON, true), PLATING("plating", DivineRarity.COMMON, true), INSTRUCTION("instruction", DivineRarity.COMMON, true), BEDROOM_WILES("bedroom_wiles", DivineRarity.COMMON, true),

    // uncommon
    FLAVOR_KING("flavor_king", DivineRarity.UNCOMMON, true), VEGETATION("vegetation", DivineRarity.UNCOMMON, true), CHILD_OF_WIND("child_of_wind", DivineRarity.UNCOMMON, true), DETOXIFICATION("detoxification", DivineRarity.UNCOMMON, true), WATER("water", DivineRarity.UNCOMMON, true), WATER_AVOIDANCE("water_avoidance", DivineRarity.UNCOMMON, true), WATERPLAY("waterplay", DivineRarity.UNCOMMON, true), FIRE_AVOIDANCE("fire_avoidance", DivineRarity.UNCOMMON, true), WIND_ABSORPTION("wind_absorption", DivineRarity.UNCOMMON, true), MUD_SLIPPAGE("mud_slippage", DivineRarity.UNCOMMON, true), DARKNESS_NULLIFICATION("darkness_nullification", DivineRarity.UNCOMMON, true), SWIFT_RUNNING("swift_running", DivineRarity.UNCOMMON, true), HANDLING("handling", DivineRarity.UNCOMMON, true), FOG("fog", DivineRarity.UNCOMMON, true), LIGHTNING_CLOUD("lightning_cloud", DivineRarity.UNCOMMON, true), SANDPLAY("sandplay", DivineRarity.UNCOMMON, true), DRAFTS("drafts", DivineRarity.UNCOMMON, true), INITIATIVE("initiative", DivineRarity.UNCOMMON, true), RIDING_ANIMALS("riding_animals", DivineRarity.UNCOMMON, true), EVALUATION("evaluation", DivineRarity.UNCOMMON, true), WATER_DRAINAGE("water_drainage", DivineRarity.UNCOMMON, true), LIGHT_DISENTANGLEMENT("light_disentanglement", DivineRarity.UNCOMMON, true), MINDSPEAK("mindspeak", DivineRarity.UNCOMMON, true), BALL_BALANCING("ball_balancing", DivineRarity.UNCOMMON, true), RIDING_VEHICLES("riding_vehicles", DivineRarity.UNCOMMON, true),

    // rare
    WIND_EVASION("wind_evasion", DivineRarity.RARE, true), WIND_READING("wind_reading", DivineRarity.RARE, true), EARTH_SPIRITS("earth_spirits", DivineRarity.RARE, true), SOUL_LANGUAGE("soul_language", DivineRarity.RARE, true), SUN("sun", DivineRarity.RARE, true), BLUE_SKIES("blue_skies", DivineRarity.RARE, true), TEARY_SKIES("teary_skies", DivineRarity.RARE, true), NIGHT_SKIES("night_skies", DivineRarity.RARE, true), NEW_SKIES("new_skies", DivineRarity.RARE, true), STORMY_SKIES("stormy_skies", DivineRarity.RARE, true), TIGERS_DEN("tigers_den", DivineRarity.RARE, true), AMBUSHING("ambushing", DivineRarity.RARE, true), MORALE("morale", DivineRarity.RARE, true), DURABILITY("durability", DivineRarity.RARE, true), SUNBURN("sunburn", DivineRarity.RARE, true), FELT_UNNAMED("felt_unnamed", DivineRarity.RARE, true), CLOUDS("clouds", DivineRarity.RARE, true), PANACEA("panacea", DivineRarity.RARE, true), FIREPLAY("fireplay", DivineRarity.RARE, true), TELEPATHY("telepathy", DivineRarity.RARE, true), REMINISCENCE("reminiscence", DivineRarity.RARE, true),

    // legendary
    ARROW_EVASION("arrow_evasion", DivineRarity.LEGENDARY, true), ARROW_STRIKING("arrow_striking", DivineRarity.LEGENDARY, true), ANTI_MALIGNANCE("anti_malignance", DivineRarity.LEGENDARY, true), FIRST_SIGHT("first_sight", DivineRarity.LEGENDARY, true), SECOND_COMING("second_coming", DivineRarity.LEGENDARY, true), WEAPON_GOD("weapon_god", DivineRarity.LEGENDARY, true), UNARMED_COMBAT("unarmed_combat", DivineRarity.LEGENDARY, true), LAKES("lakes", DivineRarity.LEGENDARY, true), SHEDDING_BLOOD("shedding_blood", DivineRarity.LEGENDARY, true), AIR_DASHING("air_dashing", DivineRarity.LEGENDARY, true), FAR_SIGHT("far_sight", DivineRarity.LEGENDARY, true), JUDGEMENT("judgement", DivineRarity.LEGENDARY, true), NIGHTMARES("nightmares", DivineRarity.LEGENDARY, true), COERCION("coercion", DivineRarity.LEGENDARY, true),

    // divine
    SWORD_SAINT("sword_saint", DivineRarity.DIVINE, false), DEATH_GOD("death_god", DivineRarity.DIVINE, true), PHOENIX("phoenix", DivineRarity.DIVINE, true), INDOMITABILITY("indomitability", DivineRarity.DIVINE, true), ADAPTABILITY("adaptability", DivineRarity.DIVINE, true), ISOLATION("isolation", DivineRarity.DIVINE, true), REPETITION("repetition", DivineRarity.DIVINE, true), USURPATION("usurpation", DivineRarity.DIVINE, true), MIND_CHANGING("mind_changing", DivineRarity.DIVINE, true), PHOENIX_NEXT("phoenix_next", DivineRarity.DIVINE, false);

    /**
     * Built from the constant's path, so "sword_saint" becomes reauthdivine:sword_saint.
     */
    public final ResourceLocation id;
    public final DivineRarity rarity;
    /**
     * This is false only for SWORD_SAINT and PHOENIX_NEXT, and is passed as the last
     * DivineProtection argument.
     */
    public final boolean rollable;
    /**
     * Stays null until registerAll runs.
     */
    private DivineProtection registered;

    DP(String path, DivineRarity rarity, boolean rollable) {
        this.id = ResourceLocation.fromNamespaceAndPath("reauthdivine", path);
        this.rarity = rarity;
        this.rollable = rollable;
    }

    /**
     * Returns null for any id that no constant declares.
     */
    public static DP of(ResourceLocation id) {
        return BY_ID.get(id);
    }

    /**
     * Must run before protection is used. Each protection is registered with the third argument
     * set to true and its own rarity and rollable flag.
     */
    public static void registerAll() {
        for (DP dp : values()) {
            dp.registered = DivineRegistry.register(
                    new DivineProtection(dp.id, dp.rarity, true, dp.rollable));
        }
    }

    public DivineProtection protection() {
        return registered;
    }

    /**
     * Ownership is decided by Held, not by anything stored on the constant.
     */
    public boolean heldBy(Entity entity) {
        return Held.has(entity, this);
    }

    public DivineRarity tier() {
        // Reads the rarity from the registered protection once it exists, and the declared rarity
        // before registerAll.
        return registered != null ? registered.rarity() : rarity;
    }

    /**
     * Enum static fields are initialised after every constant is built, so the map is filled in
     * the static block below rather than in the constructor.
     */
    private static final Map<ResourceLocation, DP> BY_ID = new HashMap<>();

    static {
        for (DP dp : values()) {
            BY_ID.put(dp.id, dp);
        }
    }
}
