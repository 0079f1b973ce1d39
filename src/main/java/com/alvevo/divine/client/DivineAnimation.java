/*
 * Registers an animation layer for players under the reauthdivine divine_layer id at priority
 * 1100, then plays or fades out named keyframe animations on that layer for a player found by
 * entity id. Both play and stop do nothing unless the player's data holds a ModifierLayer under
 * that id, which the factory set up in register supplies. Two static maps remember each entity's
 * last animation and its game time, so quick repeats of fist strikes are dropped. A set marks
 * entities whose latest animation is a fist; fists reads it and clears the mark once the layer is
 * no longer active.
 */
package com.alvevo.divine.client;

import com.alvevo.divine.DivineMod;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IActualAnimation;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/** Plays the mod's player animations on a dedicated animation layer. */
public final class DivineAnimation {
    private static final ResourceLocation LAYER = ResourceLocation.fromNamespaceAndPath("reauthdivine", "divine_layer");
    private static final int PRIORITY = 1100;

    private DivineAnimation() {
    }

    /**
     * Standard fade-in with in-out sine easing over the given ticks; stop passes 5 and play passes
     * 3.
     */
    private static AbstractFadeModifier fade(int ticks) {
        return AbstractFadeModifier.standardFadeIn(ticks, Ease.INOUTSINE);
    }

    public static void register() {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, PRIORITY, player -> new ModifierLayer<>());
    }

    private static final Set<Integer> FISTS = new HashSet<>();

    /** Whether a fist animation is still playing on this player's layer. */
    static boolean fists(AbstractClientPlayer player) {
        // An unmarked player returns without touching the animation library.
        if (!FISTS.contains(player.getId())) return false;
        var layer = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER);
        if (layer instanceof ModifierLayer<?> active && active.isActive()) return true;
        FISTS.remove(player.getId());   // the layer has finished: forget the fist
        return false;
    }

    /** Fades the player's layer back to their own pose. */
    public static void stop(int entityId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !(mc.level.getEntity(entityId) instanceof AbstractClientPlayer player)) return;
        FISTS.remove(entityId);
        var data = PlayerAnimationAccess.getPlayerAssociatedData(player);
        if (data.get(LAYER) instanceof ModifierLayer<?> layer) {
            // Replacing with null fades the current animation out over 5 ticks and leaves the
            // layer empty.
            layer.replaceAnimationWithFade(fade(5), null);
        }
    }

    /** Last animation and its game time per entity, to drop repeated fist strikes within six ticks. */
    private static final Map<Integer, String> LAST = new HashMap<>();
    private static final Map<Integer, Long> LAST_AT = new HashMap<>();

    /** Plays a named animation on the player's layer; unknown names are logged. */
    public static void play(int entityId, String animation) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        long gameTime = mc.level.getGameTime();
        // Only fist_kick and fist_smash are deduplicated: a kick at game time 100 followed by
        // another at 106 is dropped (106 - 100 = 6), while one at 107 plays.
        if (animation.equals(LAST.get(entityId)) && gameTime - LAST_AT.getOrDefault(entityId, -100L) <= 6
                && (animation.equals("fist_kick") || animation.equals("fist_smash"))) return;
        // Recorded before the entity and layer checks, so a request for a player not in the level
        // still opens the six-tick window.
        LAST.put(entityId, animation);
        LAST_AT.put(entityId, gameTime);
        Entity entity = mc.level.getEntity(entityId);
        if (!(entity instanceof AbstractClientPlayer player)) return;
        var data = PlayerAnimationAccess.getPlayerAssociatedData(player);
        var layer = data.get(LAYER);
        if (!(layer instanceof ModifierLayer)) return;

        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("reauthdivine", animation);
        IPlayable playable = PlayerAnimationRegistry.getAnimation(id);
        if (playable == null) {
            DivineMod.LOGGER.warn("[Divine] no player animation called {}", animation);
            return;
        }
        // The fist mark changes only once the name resolves, so an unknown name keeps the previous
        // mark.
        if (animation.startsWith("fist_")) FISTS.add(entityId);
        else FISTS.remove(entityId);
        // A keyframe animation is wrapped in a player directly; any other playable builds its own
        // animation.
        IAnimation anim = playable instanceof KeyframeAnimation kfa
                ? new KeyframeAnimationPlayer(kfa)
                : playable.playAnimation();
        ((IActualAnimation) anim).setFirstPersonMode(
                ModList.get().isLoaded("firstperson") ? FirstPersonMode.DISABLED : FirstPersonMode.THIRD_PERSON_MODEL);
        ((IActualAnimation) anim).setFirstPersonConfiguration(new FirstPersonConfiguration()
                .setShowRightArm(true).setShowLeftArm(true));
        ((ModifierLayer<IAnimation>) layer).replaceAnimationWithFade(fade(3), anim);
    }
}
