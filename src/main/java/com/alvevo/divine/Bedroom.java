/*
 * Grants the Well Rested effect to BEDROOM_WILES holders who slept near another sleeping player.
 * Once per second, the tick handler checks each sleeping holder for company and counts those
 * seconds in the static COMPANY map. On waking, the count is taken out, and at MIN_SECONDS or more
 * the effect is applied, discovery is noted and two chat messages are sent. Logging out drops the
 * count. The effect is created through a deferred register, which register must attach to the mod
 * bus.
 */
package com.alvevo.divine;

import com.alvevo.authcore.api.AutoLogs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Bedroom Wiles: sleeping near another sleeping player grants Well Rested on
 * waking up.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Bedroom {

    /**
     * WELL_RESTED only resolves once register(bus) has attached this register to the mod event
     * bus.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "reauthdivine");
    public static final DeferredHolder<MobEffect, MobEffect> WELL_RESTED =
            EFFECTS.register("well_rested", WellRested::new);

    /**
     * Holds the seconds of company per sleeping player. It is not reset when the company leaves
     * mid-sleep, only on waking or logout.
     */
    private static final Map<UUID, Integer> COMPANY = new HashMap<>();
    /**
     * Counted in seconds of company. Because sampling runs every 20 ticks, this means five
     * positive samples.
     */
    private static final int MIN_SECONDS = 5;

    private Bedroom() {
    }

    static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Checking only when tickCount is a multiple of 20 makes each increment of COMPANY worth
        // one second.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 20 != 0) return;
        if (!p.isSleeping() || !DP.BEDROOM_WILES.heldBy(p)) return;
        double r = DivineConfig.v("bedroom_wiles.range");
        // The box inflated by r collects candidates in a cube, and the squared-distance test trims
        // them to a sphere. With r = 8, a sleeper must be within 64 squared blocks.
        boolean company = !p.level().getEntitiesOfClass(Player.class,
                p.getBoundingBox().inflate(r), o -> o != p && o.isSleeping()
                        && o.distanceToSqr(p) <= r * r).isEmpty();
        if (company) {
            // merge starts a new sleeper at 1 and adds 1 on each later sample.
            COMPANY.merge(p.getUUID(), 1, Integer::sum);
        }
    }

    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // The count is removed first, so every wake resets it even when no effect is granted.
        Integer seconds = COMPANY.remove(p.getUUID());
        if (seconds == null || seconds < MIN_SECONDS
                || !DP.BEDROOM_WILES.heldBy(p)) {
            return;
        }
        // Minutes are converted to ticks, so 2.5 gives 3000. The effect is applied at amplifier 0,
        // not ambient, with particles and an icon shown.
        p.addEffect(new MobEffectInstance(WELL_RESTED,
                (int) (DivineConfig.v("bedroom_wiles.minutes") * 60 * 20),
                0, false, true, true));
        Discover.notice(p, DP.BEDROOM_WILES);
        AutoLogs.chat(p, Component
                .translatable("divine.reauthdivine.bedroom_wiles.memory"));
        // The second message follows 40 ticks after the first and contains an underlined aqua part
        // that opens a web address when clicked.
        Later.run(40, () -> AutoLogs.chat(p,
                Component.translatable(
                        "divine.reauthdivine.bedroom_wiles.recorded",
                        Component.translatable(
                                        "divine.reauthdivine.bedroom_wiles.here")
                                .withStyle(Style.EMPTY
                                        .withColor(ChatFormatting.AQUA)
                                        .withUnderlined(true)
                                        .withClickEvent(new ClickEvent(
                                                ClickEvent.Action.OPEN_URL,
                                                "https://www.youtube.com/watch?v=YJdCpltq-_k"))))));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing here stops a player who logs out while asleep from carrying the old count into
        // their next sleep.
        COMPANY.remove(event.getEntity().getUUID());
    }

    /** Night renewed: slow passive heal + walking fast for a while. */
    private static final class WellRested extends MobEffect {
        /**
         * The speed modifier multiplies the final movement speed by 1.1 for as long as the effect
         * lasts, under the well_rested id.
         */
        WellRested() {
            super(MobEffectCategory.BENEFICIAL, 0xF6E296);
            addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    ResourceLocation.fromNamespaceAndPath("reauthdivine", "well_rested"), 0.10,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // The heal interval in ticks is clamped to at least 1, so a setting under 0.05 seconds
            // cannot cause a modulo by zero. With 3 seconds, healing runs whenever the remaining
            // duration is a multiple of 60.
            int every = Math.max(1, (int) (DivineConfig.v("bedroom_wiles.heal_seconds") * 20));
            return duration % every == 0;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            // Healing happens only when the entity is hurt, and returning true keeps the effect
            // active either way.
            if (entity.getHealth() < entity.getMaxHealth()) {
                entity.heal(1.0f);
            }
            return true;
        }
    }
}
