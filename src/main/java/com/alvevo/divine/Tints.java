/*
 * Maps each DP to an RGB colour for its effects. Related protections share one hue, and any
 * protection not listed falls back to its rarity's colour.
 */
package com.alvevo.divine;

public final class Tints {
    private Tints() {}

    /**
     * Returns a 0xRRGGBB value; switching on a null dp throws a NullPointerException.
     */
    public static int of(DP dp) {
        return switch (dp) {
            case WIND_EVASION, WIND_READING, WIND_ABSORPTION, CHILD_OF_WIND, SWIFT_RUNNING,
                    DRAFTS, ARROW_EVASION -> 0xD7EEF2;
            case FELT_UNNAMED -> 0xFFE7A8;
            case MUD_SLIPPAGE, EARTH_SPIRITS, SANDPLAY, TIGERS_DEN -> 0xB98A55;
            case SUN, NEW_SKIES, FLAVOR_KING, MORALE -> 0xFFD36B;
            case BLUE_SKIES -> 0xBFE6FF;
            case TEARY_SKIES, WATER, WATER_AVOIDANCE, WATERPLAY, LAUNDRY -> 0x9CCBFF;
            case WATER_DRAINAGE, LAKES -> 0x8FC6FF;
            case DEATH_GOD, SHEDDING_BLOOD -> 0xB3121E;
            case SWORD_SAINT -> 0xA8DCFF;
            case WEAPON_GOD, UNARMED_COMBAT, INITIATIVE, REPETITION -> 0xFFFFFF;
            case PHOENIX, PHOENIX_NEXT, INDOMITABILITY -> 0xFFB347;
            case AIR_DASHING, CLOUDS -> 0xE6F4FA;
            case STORMY_SKIES, LIGHTNING_CLOUD -> 0xD9DCFF;
            case NIGHT_SKIES, NIGHTMARES -> 0xB9B2FF;
            case SUNBURN, FIRE_AVOIDANCE, FIREPLAY, ROASTED_FOOD -> 0xFF8A3D;
            case PHOTO_REALISM, REMINISCENCE, INSTRUCTION -> 0xF5E9C0;
            // Uses the same colour as the group on the line above.
            case ANTI_MALIGNANCE, ARITHMETIC, EVALUATION, JUDGEMENT, FAR_SIGHT -> 0xF5E9C0;
            case PANACEA, VEGETATION, DETOXIFICATION, GARDENING, TEA_CEREMONIES,
                    SOUL_LANGUAGE, RIDING_ANIMALS -> 0xA6E6A0;
            case HAIRDRESSING, FASHION, MAKEUP, BEDROOM_WILES -> 0xF0D6E6;
            case BAKING_FOOD, STEAMED_FOOD, PLATING, BOILED_FOOD -> 0xF2DDB8;
            case TELEPATHY, MINDSPEAK, COERCION, MIND_CHANGING -> 0xE3C8FF;
            case LIGHT_DISENTANGLEMENT -> 0xFFF4C2;
            // A DP constant not named above ends up here and takes its rarity's colour, so adding
            // a constant needs no change to this switch.
            default -> dp.rarity.rgb;
        };
    }
}
