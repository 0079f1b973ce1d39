/*
 * Defines the mod's config spec in one static initializer and gives helpers that read it without
 * failing before the config is loaded. The builder first fills a "general" table of switches and
 * lists, then a "protections" table and a "blessed_one" table of numbers. Each number goes in
 * through section(), which records both the live value and its default under a "protection.key"
 * string. Callers read numbers with v() or ticks(), and rules with disabled(), dormantFor(),
 * shielded() and flag(). Every reader except bearer() treats an IllegalStateException from an
 * unloaded value as "not loaded yet" and falls back to a default or to false.
 */
package com.alvevo.divine;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Immunity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The means, not the fact: every number a protection reads is tunable here.
 * Which protections exist and who gets them are the core's business and not touched by this file.
 *
 * All values are read per operation. Before the config is loaded (datagen, early startup) the
 * defaults apply, so nothing crashes.
 */
public final class DivineConfig {

    /**
     * The finished spec holding every value defined in the static block below. It is assigned
     * once, by b.build() at the end of that block, after all general and tuning entries have been
     * defined.
     */
    public static final ModConfigSpec SPEC;

    // GENERAL (rules for every protection)

    /** Protections switched off completely, by their registry name (the path, e.g. "death_god"). */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED;
    /** The books: Divine Protections cannot overcome Authorities. */
    public static final ModConfigSpec.BooleanValue AUTHORITIES_TRUMP;
    /** The books: Witch Factors erase the effect of protections held by authorities ("authority") and/or carriers of Return by Death ("rbd"). */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DORMANT_WHEN;
    /** The books: nobody is told what they carry until it works for them the first time. */
    public static final ModConfigSpec.BooleanValue SECRET_UNTIL_FOUND;
    /** Factor on how fast a standing bonus is noticed (2 = noticed twice as fast). */
    public static final ModConfigSpec.DoubleValue DISCOVERY_SPEED;
    /** The light, the title and the pose when somebody finds out. */
    public static final ModConfigSpec.BooleanValue AWAKENING_SCENE;
    /** Salt and sugar show no name until they are tasted or named. */
    public static final ModConfigSpec.BooleanValue MYSTERY_SUGAR;
    /** Watching the Phoenix rise: a short cutscene (hand and flames). */
    public static final ModConfigSpec.BooleanValue PHOENIX_CUTSCENE;
    /** The night-blue of the Phoenix cutscene: "never", "at_night" (night or underground) or "always". */
    public static final ModConfigSpec.ConfigValue<String> PHOENIX_NIGHT;
    /** The books: the Phoenix lets you choose WHERE you come back (crouch = spawn point instead of where you fell). */
    public static final ModConfigSpec.BooleanValue PHOENIX_CHOOSE_PLACE;
    /** Also read Minecraft's own creatures and hazards as elements (edit the lists in the core config). */
    public static final ModConfigSpec.BooleanValue MAGIC_ELEMENTS_FROM_MOBS;

    // TUNING (every number, per protection)

    private static final Map<String, ModConfigSpec.DoubleValue> TUNING = new LinkedHashMap<>();
    /**
     * TUNING, just above, holds the live config value and DEFAULTS holds the default number, both
     * under the same "protection.key" string (for example "death_god.mark_seconds"). v() falls
     * back on DEFAULTS when the live value cannot be read yet, so the two maps must always be
     * filled together, which section() does.
     */
    private static final Map<String, Double> DEFAULTS = new LinkedHashMap<>();

    static {
        // Builder state is a stack of table names. Every push must be matched by a pop before
        // build(), and each define lands in whichever table is on top at that moment.
        var b = new ModConfigSpec.Builder();

        // Opens the "general" table. Every define up to the b.pop() below becomes general.<name>
        // in the config file.
        b.comment("Rules for every protection.").push("general");
        // Defaults to an empty list, so nothing is switched off. The validator only checks that
        // each element is a String, so a misspelled name is accepted and simply matches no
        // protection in disabled().
        DISABLED = b.comment("Protections switched off completely, by name (the part after 'reauthdivine:'), e.g.",
                "[\"death_god\", \"usurpation\"]. A disabled one can still be rolled and held; it simply does nothing.",
                "To stop people being BORN with one, use neverRolled in the core config.")
                .defineListAllowEmpty("disabled", List.of(), o -> o instanceof String);
        // Default true. The stored value is read by shielded(), which returns false straight away
        // when this is off, so nobody is shielded.
        AUTHORITIES_TRUMP = b.comment("The books: Divine Protections cannot overcome Authorities. If true, someone who carries a",
                "Sin, a Virtue or Return by Death, or has Greed's Lion's Heart lit, is not touched by other people's protections (Death God,",
                "Usurpation, Mind-Changing, Coercion...).")
                .define("authoritiesTrumpProtections", true);
        // Default empty. The validator accepts any string, but dormantFor() only acts on the exact
        // words "authority" and "rbd", and ignores any other entry.
        DORMANT_WHEN = b.comment("The books: a Witch Factor can erase the effect of a person's protection. Who that happens to:",
                "\"authority\" (carries a Sin) and/or \"rbd\" (carries Satella's Love). The protections stay on record",
                "and wake again if the factor leaves. Empty (default) = nobody loses anything.")
                .defineListAllowEmpty("dormantWhen", List.of(), o -> o instanceof String);
        // A plain boolean with default true. No method in this class reads it; callers can read it
        // through flag().
        SECRET_UNTIL_FOUND = b.comment("If true (the books), nobody is told what they carry until it works for them the first",
                "time. If false, the discovery scene plays on the first login after the roll.")
                .define("secretUntilFound", true);
        // Range 0.05 to 100, default 1.0. Values outside the range are not kept as typed, so a
        // zero or negative speed cannot be configured.
        DISCOVERY_SPEED = b.comment("Multiplier on how quickly a standing bonus is noticed (being fast, being strong at noon...).",
                "2.0 = noticed in half the time.")
                .defineInRange("discoverySpeed", 1.0, 0.05, 100.0);
        // Default true. Like the other plain booleans here, it can be read through flag() with a
        // fallback for the time before loading.
        AWAKENING_SCENE = b.comment("The light, the title and the pose when somebody finds out what they carry. Off = a chat line only.")
                .define("awakeningScene", true);
        // Default true. Only the boolean is stored here; the name hiding itself is done by
        // whatever code reads it.
        MYSTERY_SUGAR = b.comment("Salt and sugar show no name until tasted (or until Salt Reasoning names them).",
                "Off = vanilla names on sugar and salt.")
                .define("mysterySugar", true);
        // Default true. This is independent of phoenixNight below: that value only chooses the
        // colouring when a cutscene plays.
        PHOENIX_CUTSCENE = b.comment("The Phoenix plays a short cutscene for the one who rises (the hand, the fire, the wings).")
                .define("phoenixCutscene", true);
        // The validator accepts only the three exact words "never", "at_night" and "always". For
        // example "At_Night" or "night" fails the check, and a non-string value fails the
        // instanceof test.
        PHOENIX_NIGHT = b.comment("The night-blue of the Phoenix cutscene (the hand in the dark): optional.",
                "never = always the plain version, at_night = only when it really is night or you are underground, always = every time.")
                .define("phoenixNight", "at_night",
                        o -> o instanceof String v && (v.equals("never") || v.equals("at_night") || v.equals("always")));
        // Default true. The config file key is phoenixChoosePlace, the same word as the field with
        // the first letter lowered.
        PHOENIX_CHOOSE_PLACE = b.comment("The books: the Phoenix lets you choose where you come back. If true, dying while crouched",
                "brings you back at your spawn point instead of where you fell.")
                .define("phoenixChoosePlace", true);
        // The file key is "elementsFromTheWorld", not the field's name, so this is the word users
        // edit in the config file. Default true.
        MAGIC_ELEMENTS_FROM_MOBS = b.comment("If true, the elemental protections (Fire/Water Avoidance, Wind Absorption, Mud Slippage,",
                "Darkness Nullification, Water Drainage...) also read Minecraft's own creatures and hazards as",
                "elements (slimes are water, blazes fire...: the lists are in the core config [elements]).",
                "If false they only answer to real magic (damage types tagged reauthcore:magic/<element>).")
                .define("elementsFromTheWorld", true);
        // Closes "general", so the next push opens "protections" at the top level instead of
        // nesting inside general.
        b.pop();

        // Every number from here to the next pop is defined through section(). Each call opens a
        // sub-table named after the protection, so a number's file path is
        // protections.<protection>.<key>, while its lookup string is "<protection>.<key>".
        b.comment("The numbers of each protection. Fractions are 0..1 (0.8 = 80%). Seconds are seconds.").push("protections");

        // For example this call creates protections.shoelaces.free_blocks in the file with default
        // 3 and range 0 to 64. It is read back as v("shoelaces.free_blocks"), which returns 3.0
        // before loading.
        section(b, "shoelaces", "free_blocks", 3, 0, 64, "Blocks of every fall that cost nothing.");
        section(b, "wearing_layers", "armor", 1, 0, 30, "Armor points added.");
        section(b, "tea_ceremonies", "heal", 3, 0, 40, "Health (half-hearts) given back, slowly, after a drink.");
        section(b, "arithmetic", "bonus", 0.25, 0, 10, "Extra experience from every orb.");
        // The minimum of 0.5 seconds keeps the interval at 10 ticks or more when read through
        // ticks(): 0.5 * 20 = 10. The default of 4 seconds gives 80 ticks.
        section(b, "fashion", "interval_seconds", 4, 0.5, 600, "Seconds between two stitches (one durability point on worn armor).");
        section(b, "training", "blocks_per_xp", 64, 1, 100000, "Blocks run for one point of experience.");
        section(b, "gardening", "radius", 5, 1, 32, "How far crops are helped.");
        // Defining a second key for "gardening" pushes the same sub-table name again, so radius
        // and chance sit side by side under protections.gardening.
        section(b, "gardening", "chance", 0.25, 0, 1, "Chance per tried block, every two seconds, of an extra growth step.");
        section(b, "vegetation", "radius", 8, 1, 32, "How far plants thrive.");
        section(b, "vegetation", "chance", 0.33, 0, 1, "Chance per tried block, every two seconds, of an extra growth step.");

        section(b, "roasted_food", "extra_food", 1, 0, 20, "Extra hunger points from a roast.");
        section(b, "roasted_food", "heal", 3, 0, 40, "Health given back after a roast.");
        section(b, "boiled_food", "multiplier", 1, 0, 10, "Extra hunger as a multiple of the stew's own (1 = double).");
        section(b, "steamed_food", "extra_food", 2, 0, 20, "Extra hunger points from bread, pies, cake and cookies.");
        section(b, "fried_food", "speed", 2, 1, 10, "How many times faster snacks are eaten.");
        section(b, "fresh_sashimi", "saturation", 3, 0, 20, "Extra saturation from raw fish.");
        section(b, "doubt", "range", 14, 1, 64, "How far hostile intent is felt.");
        section(b, "makeup", "visible_distance", 4, 0, 64, "Within this many blocks your name shows anyway.");
        section(b, "photo_realism", "cooldown_seconds", 1, 0, 600, "Between two repaintings.");
        section(b, "instruction", "bonus", 0.2, 0, 10, "Extra experience for everyone else near you.");
        section(b, "instruction", "range", 8, 1, 64, "How near.");
        section(b, "bedroom_wiles", "range", 10, 1, 64, "How near someone else must be sleeping.");
        section(b, "bedroom_wiles", "minutes", 5, 0.1, 60, "How long Well Rested lasts.");
        section(b, "bedroom_wiles", "heal_seconds", 5, 0.5, 120, "Seconds between two half-hearts mended while Well Rested.");
        section(b, "flavor_king", "saturation_bonus", 0.5, 0, 10, "Extra saturation, as a fraction of the food's own.");

        section(b, "water", "heal_bonus", 0.3, 0, 10, "Extra healing from every source.");
        section(b, "water_avoidance", "reduction", 0.8, 0, 1, "Water damage removed.");
        section(b, "waterplay", "reduction", 0.5, 0, 1, "Water damage removed.");
        section(b, "waterplay", "swim_bonus", 0.4, 0, 5, "Extra swim speed.");
        section(b, "fire_avoidance", "reduction", 0.8, 0, 1, "Fire damage removed.");
        section(b, "wind_absorption", "reduction", 0.8, 0, 1, "Wind damage removed.");
        section(b, "wind_absorption", "heal_fraction", 0.2, 0, 1, "Fraction of the removed wind damage turned into healing.");
        section(b, "wind_absorption", "knockback_resistance", 0.8, 0, 1, "Knockback resistance added.");
        section(b, "mud_slippage", "reduction", 0.8, 0, 1, "Earth damage removed.");
        section(b, "darkness_nullification", "reduction", 0.8, 0, 1, "Yin damage removed.");
        section(b, "swift_running", "speed", 0.1, 0, 3, "Extra movement speed.");
        section(b, "evaluation", "max_bonus", 0.05, 0, 5, "Extra damage and mining speed with an item in perfect condition (less as it wears).");
        section(b, "handling", "mining_bonus", 0.2, 0, 10, "Extra mining speed with anything in hand.");
        section(b, "sandplay", "earth_reduction", 0.3, 0, 1, "Earth damage removed.");
        // Here the default and the maximum are both 128, so the range can only be lowered.
        section(b, "drafts", "range", 128, 4, 128, "How far the draft is felt.");
        section(b, "drafts", "cooldown_seconds", 2, 0, 600, "Between two uses.");

        section(b, "initiative", "bonus", 0.35, 0, 10, "Extra damage of the first blow on something unhurt.");
        section(b, "water_drainage", "reduction", 0.8, 0, 1, "Water damage removed.");
        section(b, "water_drainage", "reflect", 0.8, 0, 5, "Fraction of the water damage sent back to its source.");
        section(b, "light_disentanglement", "share", 0.8, 0, 1, "Fraction of your healing passed to the one you bound.");
        section(b, "light_disentanglement", "range", 32, 1, 512, "How far the bond holds.");
        section(b, "mindspeak", "uses_per_day", 1, 1, 100, "Messages per in-game day.");
        section(b, "ball_balancing", "range", 5, 1, 32, "How near a ball has to be.");
        section(b, "ball_balancing", "speed", 1.3, 0.1, 10, "Speed of the turned ball, as a multiple of its own.");
        section(b, "ball_balancing", "cooldown_seconds", 1, 0, 600, "Between two turns.");
        section(b, "riding_vehicles", "boost", 1.5, 1, 5, "Speed multiplier of a boat or minecart you ride.");

        section(b, "wind_evasion", "speed", 0.1, 0, 3, "Extra speed, always.");
        section(b, "wind_evasion", "burst_speed", 0.6, 0, 5, "Extra speed while the wind is lifted (the move).");
        section(b, "wind_evasion", "burst_seconds", 8, 1, 600, "How long the wind stays lifted.");
        section(b, "wind_evasion", "cooldown_seconds", 40, 0, 3600, "Before it can be lifted again.");
        section(b, "wind_reading", "range", 20, 1, 64, "How far moods are read.");
        section(b, "earth_spirits", "reduction", 0.2, 0, 1, "Damage removed while standing on the ground.");
        section(b, "earth_spirits", "exhaustion", 0.02, 0, 1, "Hunger drain per half second on the ground (the earth's power tires a human body).");
        section(b, "earth_spirits", "wave_length", 18, 2, 64, "Running stomp: how far the wave runs along the line you aim.");
        section(b, "earth_spirits", "wave_damage", 12, 0, 1000, "Running stomp: the wave's damage (more than the round stomp, but it has to be aimed).");
        section(b, "earth_spirits", "stomp_damage", 6, 0, 100, "Damage of the cave-in (the move).");
        section(b, "earth_spirits", "stomp_radius", 4, 1, 16, "Radius of the cave-in.");
        section(b, "earth_spirits", "stomp_cooldown_seconds", 8, 0, 600, "Between two cave-ins.");
        section(b, "earth_spirits", "wall_seconds", 6, 1, 120, "How long the wall of earth stands (the held move).");
        section(b, "earth_spirits", "wall_cooldown_seconds", 20, 0, 600, "Between two walls.");
        // far_sight gets more keys further down (range, max_seconds). They share the lookup prefix
        // "far_sight." and the same protections.far_sight table.
        section(b, "far_sight", "camera_range", 500, 4, 1024, "How far the sight may fly from the body (the land over there is loaded and sent while it looks).");
        section(b, "soul_language", "follow_seconds", 30, 1, 600, "How long an asked animal follows.");
        section(b, "soul_language", "range", 48, 4, 128, "How far away a tap reaches the animal you look at.");
        section(b, "soul_language", "area_max", 32, 4, 96, "Widest the held call grows (it widens 8 blocks a second from 4).");
        section(b, "soul_language", "strain_limit", 5, 1, 100, "Uses within two minutes before the nose bleeds.");

        section(b, "sun", "damage", 0.15, 0, 5, "Extra damage under the open sun.");
        section(b, "sun", "speed", 0.05, 0, 3, "Extra speed under the open sun.");
        section(b, "sun", "buff_extension", 0.5, 0, 10, "Extra duration of buffs received under the sun.");
        section(b, "sun", "noon_damage", 0.15, 0, 5, "More damage on top between 11:00 and 13:00 under the sun, all of it at noon.");
        section(b, "sun", "noon_speed", 0.03, 0, 3, "More speed on top between 11:00 and 13:00 under the sun, all of it at noon.");
        section(b, "blue_skies", "damage", 0.15, 0, 5, "Extra damage under a clear sky.");
        section(b, "teary_skies", "damage", 0.2, 0, 5, "Extra damage in the rain.");
        section(b, "night_skies", "damage", 0.2, 0, 5, "Extra damage under the night sky.");
        section(b, "night_skies", "midnight_damage", 0.15, 0, 5, "More damage on top between 23:00 and 01:00, all of it at midnight.");
        section(b, "night_skies", "midnight_speed", 0.03, 0, 3, "More speed on top between 23:00 and 01:00, all of it at midnight.");
        section(b, "new_skies", "damage", 0.2, 0, 5, "Extra damage in the morning.");
        section(b, "stormy_skies", "damage", 0.25, 0, 5, "Extra damage in a thunderstorm.");
        section(b, "tigers_den", "damage", 0.2, 0, 5, "Extra damage deep underground.");
        // The range here runs into negative numbers (-64 to 320), because this is a block height
        // rather than a fraction. Default 50.
        section(b, "tigers_den", "depth", 50, -64, 320, "Below this height (with no sky) counts as deep.");

        section(b, "ambushing", "visibility", 0.2, 0, 1, "How visible you are to mobs, still or crouched.");
        section(b, "ambushing", "vanish_seconds", 6, 1, 120, "How long the vanishing lasts (the move, when it marks nobody).");
        section(b, "ambushing", "prey_seconds", 30, 1, 600, "How long the prey marked by the move stays marked.");
        section(b, "ambushing", "prey_radius", 12, 1, 64, "Near the marked prey you move unseen.");
        section(b, "ambushing", "vanish_cooldown_seconds", 30, 0, 3600, "Between two vanishings.");
        // Following its own text, the default swing of 0.5 means a spread of 0.5 in total, half
        // below and half above, which is -25% to +25%.
        section(b, "morale", "swing", 0.5, 0, 5, "How far mood moves damage (0.5 = from -25% to +25%).");
        section(b, "durability", "refund", 0.6, 0, 1, "Fraction of lost durability given back.");

        section(b, "felt_unnamed", "speed", 0.15, 0, 3, "Extra speed, always.");
        section(b, "felt_unnamed", "blink_speed", 2.4, 0.5, 10, "Blocks per tick of the half-blink (the move).");
        section(b, "felt_unnamed", "blink_ticks", 5, 1, 40, "How many ticks the half-blink lasts.");
        section(b, "felt_unnamed", "blink_cooldown_seconds", 3, 0, 600, "Between two half-blinks.");
        section(b, "felt_unnamed", "wallrun_seconds", 1.8, 0, 30, "How long a wall can be run along.");
        section(b, "felt_unnamed", "double_jump", 0.62, 0, 3, "Upward speed of the second jump.");
        section(b, "clouds", "step_seconds", 2, 0.5, 60, "How long the cloud holds you (the move).");
        section(b, "clouds", "step_cooldown_seconds", 6, 0, 600, "Between two clouds.");
        // panacea has a second key, lapse_factor, defined further down. Both are read with the
        // "panacea." prefix.
        section(b, "panacea", "max_ticks", 60, 1, 6000, "Longest a harmful effect may last on you, in ticks.");

        section(b, "fireplay", "explosion_reduction", 0.5, 0, 1, "Explosion damage removed.");
        section(b, "fireplay", "fire_reduction", 0.33, 0, 1, "Fire damage removed.");
        section(b, "fireplay", "damage", 0.25, 0, 5, "Extra damage while burning.");

        section(b, "telepathy", "window_seconds", 30, 1, 600, "After the move, how long your next message waits to be sent.");
        section(b, "telepathy", "cooldown_seconds", 5, 0, 600, "Between two uses.");
        section(b, "reminiscence", "shown", 3, 1, 10, "How many of the last hands are told.");
        section(b, "reminiscence", "cooldown_seconds", 2, 0, 600, "Between two readings.");
        section(b, "arrow_evasion", "range", 6, 1, 32, "How far from you projectiles start to bend.");
        section(b, "arrow_evasion", "point_blank", 3, 0, 16, "A shooter closer than this hits anyway (the books).");
        section(b, "arrow_evasion", "turn", 0.35, 0, 1, "How hard a projectile is bent each tick.");
        section(b, "arrow_striking", "mark_seconds", 30, 1, 3600, "How long the creature chosen with the move stays the arrows' mark.");
        section(b, "arrow_striking", "range", 24, 1, 128, "How far a target can be found.");
        section(b, "arrow_striking", "turn", 0.18, 0, 1, "How hard a projectile is steered each tick.");

        section(b, "first_sight", "memory_seconds", 600, 1, 86400, "How long a kind of attacker is remembered.");
        section(b, "second_coming", "chance", 0.6, 0, 1, "Chance to slip a known kind of attack.");
        section(b, "weapon_god", "damage", 0.25, 0, 5, "Extra damage with any weapon.");
        section(b, "weapon_god", "attack_speed", 0.15, 0, 5, "Extra attack speed.");
        section(b, "unarmed_combat", "min_damage", 7, 0, 100, "What a bare fist hits for, at least.");
        section(b, "shedding_blood", "max_bonus", 0.6, 0, 10, "Extra damage at the edge of death.");
        // A default of 0 sits at the bottom of the range. Its text gives 0 its own meaning, so
        // callers must treat 0 as "no limit" rather than "no time". Through ticks() it yields 0.
        section(b, "air_dashing", "max_seconds", 0, 0, 3600, "How long the air holds before it lets you go (0 = until you let it go).");
        section(b, "air_dashing", "descent", 0.06, 0.01, 1, "How fast you sink through it, crouched (blocks per tick).");
        // This adds to the far_sight table opened earlier for camera_range. Lookup strings are
        // "far_sight.range" and "far_sight.max_seconds".
        section(b, "far_sight", "range", 96, 8, 512, "How far.");
        section(b, "far_sight", "max_seconds", 60, 1, 600, "How long the sight can fly before it comes back.");
        section(b, "judgement", "range", 16, 1, 128, "How far.");
        section(b, "judgement", "cooldown_seconds", 3, 0, 600, "Between two judgements.");
        section(b, "nightmares", "lapse_factor", 0.4, 0, 1, "Madness lapses happen this much as often.");
        section(b, "anti_malignance", "lapse_factor", 0.7, 0, 1, "Madness lapses happen this much as often.");
        // This is the second panacea entry. Its lookup string "panacea.lapse_factor" differs from
        // "panacea.max_ticks", so neither DEFAULTS entry overwrites the other.
        section(b, "panacea", "lapse_factor", 0.9, 0, 1, "Madness lapses happen this much as often.");
        // A default chance of 0.03 within 0 to 1. The text treats it as a per-creature
        // probability.
        section(b, "mobs", "chance", 0.03, 0, 1, "Chance a creature is born with a protection (people always have one; creatures rarely).");

        section(b, "coercion", "range", 12, 1, 64, "How far your words reach.");
        section(b, "coercion", "mob_seconds", 15, 1, 600, "How long a creature will not fight.");
        section(b, "coercion", "player_seconds", 3, 0, 60, "How long a person cannot strike.");
        section(b, "coercion", "cooldown_seconds", 30, 0, 3600, "Between two uses (counted from the order, not from opening the list).");
        section(b, "coercion", "order_seconds", 20, 1, 600, "How long an order to a creature holds (follow, guard, go, stay).");
        section(b, "coercion", "give_seconds", 10, 1, 120, "GIVE: how long the other person's pockets stay open to you.");

        section(b, "sword_saint", "damage", 0.4, 0, 5, "Extra damage with a sword.");
        section(b, "sword_saint", "parry_every_ticks", 4, 0, 100, "With a sword in hand every blow is parried, at most one every this many ticks.");
        section(b, "sword_saint", "parry_lock_ticks", 8, 0, 100, "After a parry the sword cannot strike for this many ticks.");
        section(b, "sword_saint", "strike_damage", 12, 0, 200, "Damage of the stroke along the line (the move).");
        section(b, "sword_saint", "strike_range", 8, 1, 32, "How long the stroke is.");
        section(b, "sword_saint", "strike_cooldown_seconds", 20, 0, 3600, "Between two strokes.");
        // Read in ticks this is 10 * 20 = 200 by default. The allowed range 1 to 600 seconds gives
        // 20 to 12000 ticks.
        section(b, "death_god", "mark_seconds", 10, 1, 600, "How long after each blow the target cannot heal (the wound itself never closes).");
        section(b, "death_god", "reopen_range", 100, 0, 512, "Within this distance old wounds reopen (the wound itself never closes until the move tears it).");
        section(b, "death_god", "reopen_blow_fraction", 0.12, 0, 5, "A reopening at point-blank hurts this fraction of the strongest blow that opened the wound: a greatsword bleeds more than a wooden sword.");
        section(b, "death_god", "reopen_far_ratio", 0.2, 0, 1, "A reopening at the edge of the range hurts this fraction of the point-blank one.");
        section(b, "death_god", "hits_bonus", 0.1, 0, 5, "More bleeding for every extra blow landed on the same wound (0.1 = +10% each).");
        section(b, "death_god", "hits_cap", 20, 1, 1000, "How many blows count.");
        // The minimum of 0.25 seconds gives ticks() = round(0.25 * 20) = 5, the shortest interval
        // the config allows. The default of 1 gives 20.
        section(b, "death_god", "reopen_interval_seconds", 1, 0.25, 60, "Between two reopenings at point-blank.");
        section(b, "death_god", "reopen_interval_far_seconds", 8, 0.25, 120, "Between two reopenings at the edge of the range.");
        section(b, "death_god", "burst_damage", 5, 0, 1000, "Damage when the move tears a wound open for good (it also lifts the curse).");
        section(b, "death_god", "burst_range", 100, 1, 512, "How far the move reaches.");
        section(b, "death_god", "burst_cooldown_seconds", 15, 0, 3600, "Between two.");
        // Counted in minutes, so ticks() does not apply to it directly: ticks() multiplies by 20
        // as if the value were seconds.
        section(b, "indomitability", "cooldown_minutes", 5, 0, 100000, "Before it can save you again.");
        section(b, "indomitability", "invulnerable_seconds", 3, 0, 60, "The breath of invulnerability.");
        section(b, "phoenix", "invulnerable_seconds", 6, 0, 60, "Invulnerable while rising.");
        section(b, "adaptability", "per_hit", 0.08, 0, 1, "Damage removed per hit of the same kind.");
        section(b, "adaptability", "max", 0.5, 0, 1, "At most.");
        section(b, "adaptability", "forget_seconds", 300, 1, 86400, "A kind not met for this long is forgotten.");
        section(b, "usurpation", "range", 48, 4, 128, "How far the one you look at can be.");
        section(b, "usurpation", "cooldown_seconds", 600, 0, 86400, "Between two uses (spent whether or not the target had a protection).");
        section(b, "isolation", "radius", 12, 1, 256, "No ally (another player you are not in combat with) within this many blocks.");
        section(b, "isolation", "combat_seconds", 30, 1, 3600, "A player who hit you or was hit by you counts as an enemy, not an ally, for this long.");
        section(b, "isolation", "damage", 0.25, 0, 5, "Extra damage when alone.");
        section(b, "isolation", "speed", 0.15, 0, 3, "Extra speed when alone.");
        section(b, "repetition", "per_hit", 0.04, 0, 1, "Extra damage per repeated blow.");
        section(b, "repetition", "max", 0.4, 0, 5, "At most.");
        section(b, "mind_changing", "chance", 0.3, 0, 1, "Chance a hunter changes its mind on its own.");
        section(b, "mind_changing", "cooldown_seconds", 10, 0, 3600, "Between two uses of the move.");

        section(b, "hairdressing", "extra_wool", 2, 0, 16, "More wool from each sheep you shear.");
        section(b, "hairdressing", "regrow_seconds", 20, 0, 3600, "A sheep you sheared has its wool back after this long (0 = vanilla).");
        section(b, "hairdressing", "haircut_heal", 2, 0, 40, "What a fresh cut heals (crouch-use shears on a person).");
        section(b, "hairdressing", "haircut_cooldown_seconds", 60, 0, 3600, "Between two cuts of the same person.");
        section(b, "baking_food", "every", 4, 1, 64, "One more for every this many foods you take out of an oven.");
        section(b, "plating", "range", 4, 1, 32, "Who is close enough to be served.");
        section(b, "plating", "food", 3, 0, 20, "Hunger points each of them is served.");

        // THE BLESSED ONE

        b.pop().push("blessed_one");
        // The pop-and-push just above leaves "protections" and opens the top-level "blessed_one"
        // table, so these entries live at blessed_one.<protection>.<key>. Their lookup strings
        // still have no table prefix, for example "od_lagna.enabled". Switches here are numbers
        // from 0 to 1 because section() only defines doubles, and they are read through v().
        section(b, "od_lagna", "enabled", 1, 0, 1, "1 = the world blesses the Blessed One when they need something (the gimmick). 0 = off.");
        // Default 0.30. The rarity multipliers below are each 1 or lower, from 1.00 for common
        // down to 0.10 for divine.
        section(b, "od_lagna", "unasked_chance", 0.30, 0, 1, "Chance the world gives, unasked, what an everyday moment calls for (OdLagna). The Phoenix at death is always given.");
        section(b, "od_lagna", "rarity_common", 1.00, 0, 1, "Unasked chance multiplier for a common protection (1 = the full unasked_chance).");
        section(b, "od_lagna", "rarity_uncommon", 0.75, 0, 1, "Unasked chance multiplier for an uncommon protection.");
        section(b, "od_lagna", "rarity_rare", 0.50, 0, 1, "Unasked chance multiplier for a rare protection.");
        section(b, "od_lagna", "rarity_legendary", 0.25, 0, 1, "Unasked chance multiplier for a legendary protection.");
        section(b, "od_lagna", "rarity_divine", 0.10, 0, 1, "Unasked chance multiplier for a divine protection.");
        section(b, "od_lagna", "retry_seconds", 120, 0, 86400, "After an unasked offer fails, that protection is not offered again for this long.");
        section(b, "od_lagna", "cooldown_seconds", 60, 0, 86400, "Between two blessings.");
        section(b, "od_lagna", "misfire_chance", 0.08, 0, 1, "Chance the intention arrives wrong: a useless protection instead.");
        section(b, "od_lagna", "take_uniques", 1, 0, 1, "1 = a unique protection someone else holds is taken from them (the world chooses the Blessed One).");
        // Default 600 seconds, which ticks() turns into 12000 ticks.
        section(b, "request", "cooldown_seconds", 600, 0, 86400, "Between two protections asked for on purpose.");
        section(b, "request", "success_common", 0.90, 0, 1, "Chance a request for a common protection is answered (the cooldown is spent either way).");
        section(b, "request", "success_uncommon", 0.70, 0, 1, "Chance for an uncommon one.");
        section(b, "request", "success_rare", 0.50, 0, 1, "Chance for a rare one.");
        section(b, "request", "success_legendary", 0.35, 0, 1, "Chance for a legendary one.");
        section(b, "request", "success_divine", 0.20, 0, 1, "Chance for a divine one.");
        // ticks("request.concentrate_seconds") gives round(2.5 * 20) = 50 ticks by default. The
        // range 0 to 30 seconds allows 0 to 600 ticks.
        section(b, "request", "concentrate_seconds", 2.5, 0, 30, "How long the key is held (kneeling, eyes closed) before the world listens.");
        section(b, "mana_burst", "radius", 10, 1, 48, "The blue explosion's reach, fully gathered (bare-handed; a sword multiplies it).");
        section(b, "mana_burst", "min_radius", 4, 1, 48, "Its reach let go at once (the key tapped).");
        // The minimum of 0.1 seconds gives round(0.1 * 20) = 2 ticks through ticks(), so the
        // charge time is never zero.
        section(b, "mana_burst", "charge_seconds", 3, 0.1, 30, "How long the key is held to gather it fully.");
        section(b, "mana_burst", "breaks_blocks", 1, 0, 1, "1 = it tears up the blocks around (never the ground under the Saint's feet; claims are respected).");
        section(b, "mana_burst", "block_fraction", 0.6, 0, 1, "How far the blocks go, as a part of the reach.");
        section(b, "mana_burst", "sword_radius_multiplier", 1.5, 1, 10, "With a sword in the hand: the reach, times this.");
        section(b, "mana_burst", "sword_damage_multiplier", 1.5, 1, 100, "With a sword in the hand: the damage, times this.");
        section(b, "mana_burst", "reid_radius_multiplier", 2.2, 1, 10, "With the Dragon Sword (sheathed, held in the stance): the reach, times this.");
        section(b, "mana_burst", "reid_damage_multiplier", 2.0, 1, 100, "With the Dragon Sword: the damage, times this.");
        section(b, "mana_burst", "damage", 12, 0, 500, "Its damage at the centre.");
        section(b, "mana_burst", "knockback", 1.8, 0, 10, "Its push.");
        section(b, "mana_burst", "cooldown_seconds", 45, 0, 86400, "Between two.");
        section(b, "mana_drain", "range", 4, 1, 16, "How close you must be.");
        section(b, "mana_drain", "seconds", 6, 1, 120, "How long they sleep.");
        section(b, "mana_drain", "cooldown_seconds", 30, 0, 86400, "Between two.");
        section(b, "mana_drain", "area_radius", 10, 1, 48, "Held: how far the mana is drawn from (about the explosion's reach).");
        section(b, "mana_drain", "area_heal", 8, 0, 1000, "Held: how much the Saint heals.");
        section(b, "mana_drain", "area_recharge", 0.5, 0, 1, "Held: the part of every other wait that is taken off (the explosion's is ended outright).");
        section(b, "mana_drain", "area_cooldown_seconds", 60, 0, 86400, "Held: between two.");
        // A 0/1 switch stored as a double with default 0, like the other switches in this table.
        section(b, "slash", "unlocked", 0, 0, 1, "1 = the slash needs no sword (for testing). Otherwise the sword decides: any item in #reauthdivine:dragon_sword.");
        section(b, "slash", "stage1_seconds", 1, 0.1, 60, "Charge for the first stage (a vertical cut).");
        section(b, "slash", "stage2_seconds", 3, 0.1, 60, "Charge for the second stage (a diagonal cut that kills a person outright).");
        section(b, "slash", "stage3_seconds", 6, 0.1, 120, "Charge for the third stage (the horizontal cut, a scene, across the worlds).");
        section(b, "slash", "length1", 16, 4, 512, "How far the first stage cuts.");
        section(b, "slash", "length2", 48, 4, 512, "How far the second stage cuts.");
        section(b, "slash", "length3", 96, 4, 512, "How far the third stage cuts.");
        // The maximum of 1e9 lets the damage values go far beyond a player's health. damage2 and
        // damage3 default to 100000.
        section(b, "slash", "damage1", 30, 0, 1e9, "The first stage's damage (ignores armour and invulnerability).");
        section(b, "slash", "damage2", 100000, 0, 1e9, "The second stage's damage: enough to kill any player.");
        section(b, "slash", "damage3", 100000, 0, 1e9, "Not used: the third stage (full charge) kills whatever it touches.");
        section(b, "slash", "break_damage", 4, 0, 1000, "A blow at least this strong while charging costs a stage.");
        section(b, "slash", "worthy_seconds", 30, 1, 3600, "After a worthy opponent was near, the drawn sword keeps every stage this long.");
        // Health thresholds are plain numbers from 1 to 100000, with defaults of 200 here and 300
        // for worthy_mob_health.
        section(b, "slash", "worthy_boss_health", 200, 1, 100000, "A boss with more life than this (the Ender Dragon's) is worthy of the Dragon Sword.");
        section(b, "slash", "worthy_mob_health", 300, 1, 100000, "Any creature with more life than this (the Wither's) is worthy of the Dragon Sword.");
        section(b, "slash", "worthy_blow_damage", 20, 1, 100000, "Any creature that hits for more than this (10 hearts) is worthy of the Dragon Sword.");
        section(b, "slash", "archbishop_kills", 20, 0, 100000, "A Sin Archbishop is worthy of the Dragon Sword after killing this many people (players and villagers).");
        // "reid" is a separate sub-table, set between slash entries. The later slash keys
        // (cuts_blocks, across_dimensions, cooldown_seconds) still join the same blessed_one.slash
        // table.
        section(b, "reid", "watch_range", 64, 4, 512, "The drawn Dragon Sword looks for somebody worthy this far.");
        section(b, "reid", "alone_seconds", 10, 1, 3600, "With nobody worthy within the range for this long, the drawn sword goes back into its sheath by itself.");
        section(b, "reid", "engage_seconds", 30, 1, 3600, "Anti-exploit: a wielder who has not struck the one it came out for in this long, while striking other things, is refused.");
        // In minutes, with 0 allowed. Like indomitability's cooldown_minutes, it is not meant for
        // ticks().
        section(b, "reid", "refuse_minutes", 5, 0, 100000, "Cooldown: how long the sword will not come out for the one it was sent home over (0 = none).");
        section(b, "reid", "end_city_chance", 0.15, 0, 1, "Chance an End city chest holds the Rusted Sword (the Dragon Sword Reid as it is found).");
        section(b, "slash", "cuts_blocks", 1, 0, 1, "1 = it also cuts the blocks on its path (only loaded chunks; protected claims are respected).");
        section(b, "slash", "across_dimensions", 1, 0, 1, "1 = it cuts the same place in the Overworld, the Nether (x/8) and the End.");
        section(b, "slash", "cooldown_seconds", 300, 0, 86400, "Between two.");

        // Closes "blessed_one", leaving the builder at the top with every push matched, as build()
        // needs.
        b.pop();
        // Built last, after every define. After this point TUNING and DEFAULTS are complete and
        // hold the same set of keys.
        SPEC = b.build();
    }

    /**
     * Adds one tuning number. It pushes the protection's sub-table, defines key with the given
     * default and the range min to max, stores the value handle and the default under
     * "protection.key", then pops so the next call starts again from the enclosing table.
     */
    private static void section(ModConfigSpec.Builder b, String protection, String key, double def, double min, double max, String comment) {
        // The key "unused" is skipped before anything is defined or stored. Calling v() on such a
        // key therefore throws IllegalArgumentException rather than returning a number.
        if ("unused".equals(key)) return;
        b.push(protection);
        // The map key joins the protection and the key with a dot, for example "bedroom_wiles" and
        // "heal_seconds" give "bedroom_wiles.heal_seconds". If the same pair were stored twice,
        // put would keep the later handle.
        TUNING.put(protection + "." + key, b.comment(comment).defineInRange(key, def, min, max));
        // The default is stored as a boxed Double so that v() can return it while the live value
        // still throws.
        DEFAULTS.put(protection + "." + key, def);
        // Without this pop the next section() would nest inside this protection's table, turning
        // for example gardening.chance into gardening.gardening.chance.
        b.pop();
    }

    /**
     * Private, so nobody can make an instance; everything is reached through the static members.
     */
    private DivineConfig() {
    }

    /** A tuning number by "protection.key"; before the config is loaded, its default. An unknown key throws. */
    public static double v(String key) {
        // A key that section() never defined gives null here and falls through to the DEFAULTS
        // lookup, which is also null and throws below.
        var value = TUNING.get(key);
        // The handle's get() throws IllegalStateException while the config is not loaded. Catching
        // it lets early readers, such as datagen, get the default instead.
        try {
            if (value != null) return value.get();
        } catch (IllegalStateException notLoaded) {
            // Too early: the default is good.
        }
        // Reached in two cases: when the key is unknown, and when the live value could not be read
        // yet. In the second case DEFAULTS holds the same key and answers.
        var def = DEFAULTS.get(key);
        // An unknown or misspelled key, such as "death_god.markseconds", is an error here rather
        // than a silent 0, so typos show up on the first read.
        if (def == null) throw new IllegalArgumentException("No tuning value called " + key);
        return def;
    }

    /** A value in seconds, as game ticks. */
    public static int ticks(String secondsKey) {
        // The value goes through v(), so before loading the default is used and an unknown key
        // throws. Seconds are multiplied by 20 game ticks and rounded to the nearest tick: 2.5
        // gives 50, 0.33 gives round(6.6) = 7. Math.round returns a long, which is cast to int.
        return (int) Math.round(v(secondsKey) * 20.0);
    }

    /** Whether the config switches this protection off. Before loading: no (everything starts). */
    public static boolean disabled(DP protection) {
        // Any IllegalStateException from the list's get() means "not loaded". In that case the
        // answer is false, so every protection runs.
        try {
            // Only the path part of the id is compared, so entries must be written without the
            // namespace, for example "death_god" and not "reauthdivine:death_god".
            String name = protection.id.getPath();
            // The comparison is exact and case-sensitive, and it stops at the first match. An
            // empty list matches nothing and falls through to false.
            for (var entry : DISABLED.get()) if (name.equals(entry)) return true;
            return false;
        } catch (IllegalStateException notLoaded) {
            // Before loading there is no list to read, so no protection is reported as disabled.
            return false;
        }
    }

    /** The books: the effect is silenced while the bearer is dormant. Before loading: it is not. */
    public static boolean dormantFor(Player player) {
        // The whole loop sits inside the try, so an unloaded list ends the loop and the method
        // returns false.
        try {
            // Entries are checked in list order, and the first entry whose condition holds returns
            // true. Words other than "authority" and "rbd" never match, so they are skipped.
            for (var entry : DORMANT_WHEN.get()) {
                // "authority" makes the player dormant when AuthData.hasSin reports true for them.
                if ("authority".equals(entry) && AuthData.hasSin(player)) return true;
                // "rbd" makes the player dormant when AuthData.isRbdHolder reports true. With both
                // words listed, either condition is enough.
                if ("rbd".equals(entry) && AuthData.isRbdHolder(player)) return true;
            }
        } catch (IllegalStateException notLoaded) {
        }
        // Reached for an empty list, for entries whose condition is false for this player, and
        // when the config is not loaded.
        return false;
    }

    /** Carries a Sin, Return by Death or a Virtue. */
    public static boolean bearer(Player player) {
        // True if any of the three holds: a Sin, Return by Death, or a non-empty virtue
        // collection. Unlike the other readers it has no try, because it reads no config value.
        return AuthData.hasSin(player) || AuthData.isRbdHolder(player) || !AuthData.getVirtues(player).isEmpty();
    }

    /**
     * The books: the shield of an authority against other people's Divine Protections.
     * A player is shielded if they are a bearer or have VOXEL immunity, and only while authoritiesTrumpProtections is on.
     * Before loading: there is no shield.
     */
    public static boolean shielded(Entity target) {
        // The try covers both the flag read and the target checks. An IllegalStateException from
        // any of them gives false.
        try {
            // With authoritiesTrumpProtections off, no target is shielded, whoever they are.
            if (!AUTHORITIES_TRUMP.get()) return false;
            // Only players can be shielded; any other entity gives false. A player qualifies by
            // being a bearer or by Immunity.has reporting VOXEL immunity for them.
            return target instanceof Player player
                    && (bearer(player) || Immunity.has(player, Immunity.Kind.VOXEL));
        } catch (IllegalStateException notLoaded) {
            // Before loading, every target is left open to protections.
            return false;
        }
    }

    /** A boolean value of the config; before loading: fallback (never fail). */
    static boolean flag(ModConfigSpec.BooleanValue value, boolean fallback) {
        // Package-private helper for the plain booleans defined above. The fallback is chosen per
        // call, so a caller can pick the same default as the define.
        try {
            // The live value once loaded. After loading, the fallback is not used.
            return value.get();
        } catch (IllegalStateException notLoaded) {
            // Only the not-loaded case reaches the fallback, so an early read returns the caller's
            // choice instead of failing.
            return fallback;
        }
    }
}
