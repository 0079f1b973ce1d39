/*
 * A sword item whose attack damage and attack speed apply only while a "Drawn" flag is set in its
 * custom data. Drawing goes through toggle and unsheathe, which require the saint, a creative
 * player or an operator, then a SaintSlash check, and set the flag after a delay. Every tenth
 * player tick, onTick reports whether Reid sits in the offhand or hotbar and calls watch. Using
 * hit times that onStrike records in the shared per-player State, watch sheathes the blade through
 * home when the player is left alone too long or keeps striking things other than the locked
 * target.
 */
package com.alvevo.divine;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Divine Dragon Sword Reid — its attack attributes only apply while drawn. Only the saint
 *  (or a creative player / operator) unsheathes it. */
@EventBusSubscriber(modid = "reauthdivine")
public final class Reid extends SwordItem {
    /** Custom-data flag marking the blade as drawn. */
    public static final String DRAWN = "Drawn";

    public static final DeferredHolder<Item, Reid> ITEM = SaltContent.ITEMS.register(
            "dragon_sword_reid",
            () -> new Reid(new Item.Properties().stacksTo(1).fireResistant().rarity(Rarity.EPIC)));

    private Reid(Item.Properties p) {
        // These netherite-tier damage and speed modifiers are exactly what onModifiers removes
        // while the blade is sheathed.
        super(Tiers.NETHERITE, p.attributes(SwordItem.createAttributes(Tiers.NETHERITE,
                13, -2.4F)));
    }

    public static boolean drawn(ItemStack s) { return Nbt.flag(s, DRAWN); }

    /** While sheathed Reid is only a tool; the damage is available once drawn. */
    @SubscribeEvent
    public static void onModifiers(ItemAttributeModifierEvent e) {
        // Other items and drawn Reid return early, so only a sheathed Reid loses both attack
        // modifiers.
        if (!(e.getItemStack().getItem() instanceof Reid) || drawn(e.getItemStack())) return;
        e.removeAllModifiersFor(Attributes.ATTACK_DAMAGE);
        e.removeAllModifiersFor(Attributes.ATTACK_SPEED);
    }

    /** null → toggle. True draws; false sheathes. */
    public static boolean toggle(Player p, Boolean want) {
        // The main hand is checked first, so with Reid in both hands the main-hand stack is the
        // one toggled.
        InteractionHand hand = p.getMainHandItem().getItem() instanceof Reid ? InteractionHand.MAIN_HAND
                : p.getOffhandItem().getItem() instanceof Reid ? InteractionHand.OFF_HAND : null;
        if (hand == null) {
            p.displayClientMessage(Component.translatable(
                    "item.reauthdivine.dragon_sword_reid.none"), true);
            return false;
        }
        ItemStack s = p.getItemInHand(hand);
        // A null want flips the current state: a drawn stack gives d = false and is sheathed.
        boolean d = want == null ? !drawn(s) : want;
        // A request for the state the blade is already in returns false without touching the
        // cooldown.
        if (d == drawn(s)) return false;
        // 30-tick cooldown between toggles
        State st = State.of(p.getUUID());
        long now = p.level().getGameTime();
        if (now < st.reidToggleAt) return false;
        // The cooldown is stamped before unsheathe's checks, so a refused draw still blocks the
        // next toggle. For example, a toggle at tick 1000 blocks further toggles until tick 1030.
        st.reidToggleAt = now + 30L;
        // The cast needs a server player; use() calls toggle only off the client side.
        if (d) return unsheathe((ServerPlayer) p, s);
        // Sheathing takes effect at once, unlike drawing, which waits 14 ticks.
        Nbt.set(s, DRAWN, false);
        DivineNet.fx(p, "reid_sheathe", 0, 0.0f);
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.ARMOR_EQUIP_GOLD,
                SoundSource.PLAYERS, 1.0f, 0.8f);
        return true;
    }

    private static boolean unsheathe(ServerPlayer p, ItemStack s) {
        // Instabuild marks a creative player, and permission level 2 marks an operator.
        if (!Saint.isSaint(p) && !p.getAbilities().instabuild && !p.hasPermissions(2)) {
            p.displayClientMessage(Component.translatable("divine.reauthdivine.reid.saint_only")
                    .withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        // the blade stays sheathed unless the saint's slash answers
        if (!SaintSlash.answers(p)) {
            p.displayClientMessage(Component.translatable("divine.reauthdivine.reid.unmoved")
                            .withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        DivineNet.fx(p, "reid_hilt", 0, 0.0f);
        DivineNet.fx(p, "reid_tug", 0, 0.0f);
        // the draw completes 14 ticks later
        Later.run(14, () -> {
            // The delayed task re-checks its conditions, because the player may have died, the
            // stack emptied or the blade been drawn during the 14 ticks.
            if (!p.isAlive() || s.isEmpty() || drawn(s)) return;
            Nbt.set(s, DRAWN, true);
            DivineNet.fx(p, "reid_unleash", 0, 0.0f);
        });
        return true;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only server-side drawn stacks held by players are checked.
        if (level.isClientSide || !drawn(stack) || !(entity instanceof Player p)) return;
        // drawn Reid is sheathed once it leaves the hands
        if (p.getMainHandItem() != stack && p.getOffhandItem() != stack) Nbt.set(stack, DRAWN, false);
    }

    /**
     * UUIDs of players last counted as wearing Reid; these are compared on each pass to detect
     * changes.
     */
    private static final Set<UUID> WORN = new HashSet<>();

    /** Worn: in the offhand or the hotbar. */
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post e) {
        // This runs on every tenth tick of each server player.
        if (!(e.getEntity() instanceof ServerPlayer p) || p.tickCount % 10 != 0) return;
        watch(p);
        boolean on = p.getOffhandItem().getItem() instanceof Reid;
        // The loop covers hotbar slots 0 to 8 and stops at the first Reid found.
        for (int i = 0; !on && i < 9; i++) on = p.getInventory().getItem(i).getItem() instanceof Reid;
        // Set add and remove return true only when membership changes, so changed marks the moment
        // Reid is put on or taken off.
        boolean changed = on ? WORN.add(p.getUUID()) : WORN.remove(p.getUUID());
        // The worn state is sent on each change and is resent every 100 ticks while Reid stays
        // worn.
        if (changed || (on && p.tickCount % 100 == 0))
            DivineNet.fx(p, "reid_worn", 0, on ? 1.0f : 0.0f);
    }

    private static void watch(ServerPlayer p) {
        State st = State.of(p.getUUID());
        ItemStack hand = p.getMainHandItem().getItem() instanceof Reid ? p.getMainHandItem()
                : p.getOffhandItem();
        // Clearing reidWatching whenever no drawn Reid is held makes the next draw start with
        // fresh grace timers.
        if (!(hand.getItem() instanceof Reid) || !drawn(hand)) { st.reidWatching = false; return; }
        long now = p.level().getGameTime();
        double r = DivineConfig.v("reid.watch_range");
        LivingEntity worthy = SaintSlash.worthy(p, r);
        // On the first pass after a draw, every timer restarts at now, so neither the alone check
        // nor the refusal check can fire at once.
        if (!st.reidWatching) {                       // freshly drawn: grace for everything
            st.reidWatching = true;
            st.reidSeenWorthy = now;
            st.reidLastHitTarget = now;
            st.reidLastHitOther = 0;
            st.reidTarget = worthy == null ? null : worthy.getUUID();
        }
        if (worthy != null) st.reidSeenWorthy = now;
        // alone too long: Reid goes home
        if (worthy == null && now >= st.reidWorthyUntil
                && now - st.reidSeenWorthy >= DivineConfig.ticks("reid.alone_seconds")) {
            // Going home needs no worthy entity in range, reidWorthyUntil to have passed and none
            // seen for the configured alone time.
            home(p, st, "divine.reauthdivine.reid.alone"); return;
        }
        Entity target = st.reidTarget == null ? null
                : ((ServerLevel) p.level()).getEntity(st.reidTarget);
        // the locked target died, vanished, was refused or left range: lock onto the nearest worthy one
        if (target == null || !target.isAlive() || SaintSlash.refused(p, target)
                || target.distanceTo(p) > r) {
            // Relocking resets both hit times, so a new target gets a full engage window, and
            // returning defers the refusal check to a later pass.
            st.reidTarget = worthy == null ? null : worthy.getUUID();
            st.reidLastHitTarget = now;
            st.reidLastHitOther = 0;
            return;
        }
        // The target is refused when it has gone unhit past the engage time and something else was
        // struck more recently than the target.
        if (now - st.reidLastHitTarget > DivineConfig.ticks("reid.engage_seconds")
                && st.reidLastHitOther > st.reidLastHitTarget) {
            long m = (long) DivineConfig.v("reid.refuse_minutes");
            // Minutes become ticks at 1200 each, so 5 gives a refusal lasting until now + 6000.
            // The cast drops fractions, and a value of 0 skips the record.
            if (m > 0) st.reidRefused.put(st.reidTarget, now + m * 1200L);
            home(p, st, "divine.reauthdivine.reid.refused");
        }
    }

    /** Shared teardown: watch off, slash canceled, draw-gate cleared, sheathed. */
    private static void home(ServerPlayer p, State st, String key) {
        st.reidWatching = false;
        if (st.slashCharging) SaintSlash.cancel(p, st);
        // Zeroing the cooldown lets the toggle below sheathe even if a toggle happened within the
        // last 30 ticks.
        st.reidToggleAt = 0;
        toggle(p, false);
        p.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.GRAY), true);
    }

    /** Records whether the watching player struck the target (or a worthy foe) or something else. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onStrike(LivingIncomingDamageEvent e) {
        // Only damage credited to a server player counts, and self-damage is ignored.
        if (!(e.getSource().getEntity() instanceof ServerPlayer p) || e.getEntity() == p) return;
        State st = State.of(p.getUUID());
        if (!st.reidWatching) return;
        long now = p.level().getGameTime();
        // A hit on the locked target or on any worthy entity counts as engaging, and every other
        // hit counts against it.
        if (e.getEntity().getUUID().equals(st.reidTarget)
                || SaintSlash.isWorthy(e.getEntity()))
            st.reidLastHitTarget = now;
        else
            st.reidLastHitOther = now;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack s = player.getItemInHand(hand);
        // A creative player sneaking with right-click toggles the blade; every other use falls
        // through to normal sword behavior.
        if (player.getAbilities().instabuild && player.isShiftKeyDown()) {
            if (!level.isClientSide) toggle(player, null);
            return InteractionResultHolder.sidedSuccess(s, level.isClientSide);
        }
        return super.use(level, player, hand);
    }

    /**
     * The enchantment glint is never shown.
     */
    @Override
    public boolean isFoil(ItemStack stack) { return false; }

    static void onTabs(BuildCreativeModeTabContentsEvent e) {
        // Reid and RustedSword are both added to the combat tab only.
        if (e.getTabKey() == CreativeModeTabs.COMBAT) {
            e.accept(ITEM.get());
            e.accept(RustedSword.ITEM.get());
        }
    }
}
