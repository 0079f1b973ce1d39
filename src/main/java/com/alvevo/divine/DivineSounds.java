/*
 * Declares a deferred registry of sound events under the reauthdivine namespace and fills it with
 * fifteen holders. Each holder comes from one helper that builds a variable-range sound whose id
 * is the namespace joined to the given name, such as reauthdivine:salt.open. The holders are
 * static fields, so they are added to the registry when the class initializes. That must happen
 * before register hands the registry to the mod event bus.
 */
package com.alvevo.divine;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's own sound events, one registry for all of them.
 */
public final class DivineSounds {
    /**
     * Must stay above every holder field, because static fields initialize in source order; below
     * them, make would call register on a null registry.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "reauthdivine");

    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SALT_OPEN =
            make("salt.open");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SALT_BRAAM =
            make("salt.braam");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SALT_HEART =
            make("salt.heart");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SALT_WORD =
            make("salt.word");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SALT_RISER =
            make("salt.riser");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SALT_VERDICT =
            make("salt.verdict");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SALT_GLITCH =
            make("salt.glitch");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_CHOIR =
            make("saint.choir");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_BELL =
            make("saint.bell");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_SHIMMER =
            make("saint.shimmer");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_UNSHEATHE =
            make("saint.unsheathe");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_CHARGE =
            make("saint.charge");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_SLASH =
            make("saint.slash");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_SHATTER =
            make("saint.shatter");
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SAINT_SUCK =
            make("saint.suck");

    private DivineSounds() {}

    /**
     * The supplier runs only when the registry fires, so no SoundEvent is built here. A
     * variable-range event takes its hearing distance from the volume it is played at rather than
     * a fixed range.
     */
    private static net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> make(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("reauthdivine", name)));
    }

    /**
     * Hook the registry onto the mod event bus once; the holders resolve to real sounds only after
     * that registration has run.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
