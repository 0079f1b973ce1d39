/*
 * Lists the protections that have active moves in one fixed order, kept as a public list.
 */
package com.alvevo.divine;

import java.util.List;

/** Fixed ordering of the protections that have active moves. */
public final class MovesList {

    /**
     * List.of keeps this order, rejects nulls and refuses later changes.
     */
    public static final List<DP> ORDER = List.of(
            DP.JUDGEMENT, DP.FAR_SIGHT, DP.SWORD_SAINT, DP.DEATH_GOD,
            DP.EARTH_SPIRITS, DP.FELT_UNNAMED, DP.AIR_DASHING, DP.WIND_EVASION, DP.CLOUDS,
            DP.AMBUSHING, DP.COERCION,
            DP.MIND_CHANGING, DP.SOUL_LANGUAGE, DP.TELEPATHY, DP.MINDSPEAK, DP.LIGHT_DISENTANGLEMENT,
            DP.REMINISCENCE, DP.BALL_BALANCING, DP.DRAFTS,
            DP.ARROW_STRIKING, DP.USURPATION);

    private MovesList() {}
}
