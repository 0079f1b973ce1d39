package com.alvevo.divine;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Coercion: a single command given to a mob or a player.
 *
 * Casting notes the creature or player you are looking at and brings up a menu of orders.
 * Selecting an order within the time limit gives it and starts the cooldown; the effect lasts a
 * configured time and then runs out.
 */
public final class Orders {

    /**
     * Order codes for mobs, 0 to 5; COUNT is how many there are. The P_ codes reuse the same
     * numbers with other meanings for players, and give routes by target type.
     */
    public static final int STOP = 0;
    public static final int FOLLOW = 1;
    public static final int GUARD = 2;
    public static final int GO = 3;
    public static final int STAY = 4;
    public static final int DROP = 5;
    public static final int COUNT = 6;

    // --- order codes as they apply to players ------------------------------------------------
    public static final int P_STOP = 0;   // stop
    public static final int P_GIVE = 1;   // turn out your pockets
    public static final int P_DROP = 2;   // drop what you hold
    public static final int P_COME = 3;   // come here
    public static final int P_KNEEL = 4;  // kneel
    public static final int P_LOOK = 5;   // look at ME

    /**
     * The single id under which hold sets and later resets the speed modifier.
     */
    static final ResourceLocation HOLD = ResourceLocation.fromNamespaceAndPath("reauthdivine", "coerced_hold");

    private Orders() {
    }

    /** Cast: note who stands in front of you and open the order menu for them. */
    static void ask(ServerPlayer p, State st) {
        // Casting only checks readiness; the cooldown starts when an order is actually given.
        if (!Moves.ready(p, st, "coercion")) {
            return;
        }
        LivingEntity who = Moves.lookedAt(p, DivineConfig.v("coercion.range"), false);
        // Only mobs and players can be coerced; other living things, such as armor stands, are
        // ignored.
        if (who == null || !(who instanceof Mob || who instanceof ServerPlayer)) {
            return;
        }
        st.coerceTarget = who.getId();
        // The order must be chosen within 200 ticks.
        st.coerceAskedUntil = p.level().getGameTime() + 200;
        // The last argument is 1 for a player target and 0 for a mob, matching the two order sets.
        DivineNet.fxTo(p, "coerce_menu", who.getId(), who.getX(), who.getY(), who.getZ(), 0xE0C060, who instanceof Player ? 1 : 0);
    }

    /** Select: the order is given to the noted target. */
    static void give(ServerPlayer p, int order) {
        State st = State.of(p.getUUID());
        long now = p.level().getGameTime();
        // Needs a noted target, an unexpired window and the power still held. If any fails,
        // nothing happens and the noted target is kept.
        if (st.coerceTarget < 0 || now > st.coerceAskedUntil || !DP.COERCION.heldBy(p)) {
            return;
        }
        Entity e = p.level().getEntity(st.coerceTarget);
        // The noted target is cleared before the checks below, so it is spent even if they fail.
        st.coerceTarget = -1;
        // Allows 1.5 times the cast range, so a target that stepped back still counts: a range of
        // 8 allows 12.
        if (!(e instanceof LivingEntity le) || !le.isAlive() || le.distanceTo(p) > DivineConfig.v("coercion.range") * 1.5) {
            return;
        }
        // Readiness is checked again because it may have changed since the cast.
        if (!Moves.ready(p, st, "coercion")) {
            return;
        }
        // The cooldown starts before the order is applied, so an unknown order code still costs
        // it.
        Moves.cooldown(p, st, "coercion", "coercion.cooldown_seconds");

        int seconds = (int) DivineConfig.v("coercion.order_seconds");
        // The int cast drops fractional seconds: 2.5 becomes 2, or 40 ticks.
        int dur = seconds * 20;
        if (le instanceof Mob mob) {
            creature(p, mob, order, now, dur);
        } else if (le instanceof ServerPlayer sp) {
            person(p, sp, order, now, dur);
        }
        Discover.notice(p, DP.COERCION);
        DivineNet.fx(le, "coerce", 0xE0C060, order);
        DivineNet.pose(p, "command");
        p.level().playSound(null, le.blockPosition(), net.minecraft.sounds.SoundEvents.EVOKER_CAST_SPELL,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.5f, 1.6f);
    }

    private static void creature(ServerPlayer p, Mob mob, int order, long now, int dur) {
        switch (order) {
            case STOP -> {
                // Stop uses its own duration from coercion.mob_seconds, not the order duration.
                Mobs.coerce(mob, now + DivineConfig.ticks("coercion.mob_seconds"));
            }
            case FOLLOW -> {
                Mobs.coerce(mob, now + dur);
                Mobs.follow(mob, p, now + dur);
            }
            case GUARD -> {
                // Guard does not call coerce, unlike the other timed orders.
                Mobs.guard(mob, p, now + dur);
                Mobs.follow(mob, p, now + dur);
            }
            case GO -> {
                Mobs.coerce(mob, now + dur);
                if (mob instanceof PathfinderMob mp) Mobs.dismiss(mp, p);
            }
            case STAY -> {
                Mobs.coerce(mob, now + dur);
                hold(mob, dur);
            }
            case DROP -> {
                // Both hands are emptied onto the ground.
                for (var slot : new net.minecraft.world.entity.EquipmentSlot[] {
                        net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        net.minecraft.world.entity.EquipmentSlot.OFFHAND }) {
                    ItemStack s = mob.getItemBySlot(slot);
                    if (!s.isEmpty()) {
                        // A copy is dropped before the slot is emptied, so the ground stack is not
                        // the slot's instance.
                        mob.spawnAtLocation(s.copy());
                        mob.setItemSlot(slot, ItemStack.EMPTY);
                    }
                }
            }
            default -> {
            }
        }
    }

    private static void person(ServerPlayer p, ServerPlayer sp, int order, long now, int dur) {
        // The order, as a line the target can read.
        sp.displayClientMessage(Component.translatable("divine.reauthdivine.coercion.heard." + order, p.getDisplayName())
                .withStyle(net.minecraft.ChatFormatting.GOLD), true);
        switch (order) {
            // Stop only records an end time on the target's State.
            case P_STOP -> State.of(sp.getUUID()).coercedUntil = now + DivineConfig.ticks("coercion.player_seconds");
            // Kneel holds the player still for twice the stop duration.
            case P_KNEEL -> hold(sp, DivineConfig.ticks("coercion.player_seconds") * 2);
            case P_COME -> {
                // pull them toward the caster for 30 ticks, stopping once within two blocks
                for (int i = 0; i < 30; i++) Later.run(i, () -> {
                    if (!sp.isAlive() || sp.distanceTo(p) < 2) return;
                    Vec3 d = p.position().subtract(sp.position()).normalize().scale(0.22);
                    // Sets the horizontal speed to 0.22 toward the caster and keeps the vertical
                    // part, so gravity still applies.
                    sp.setDeltaMovement(d.x, sp.getDeltaMovement().y, d.z);
                    // hurtMarked sends the new velocity to the player's client.
                    sp.hurtMarked = true;
                });
            }
            case P_DROP -> {
                ItemStack s = sp.getMainHandItem();
                if (!s.isEmpty()) {
                    sp.drop(s.copy(), true, false);
                    sp.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                }
            }
            // The 9x4 chest has 36 slots, matching Pockets. The caster, not the target, gets the
            // menu.
            case P_GIVE -> p.openMenu(new SimpleMenuProvider(
                    (id, inv, play) -> new ChestMenu(MenuType.GENERIC_9x4, id, inv, new Pockets(sp, p,
                            now + DivineConfig.ticks("coercion.give_seconds")), 4),
                    Component.translatable("divine.reauthdivine.coercion.pockets", sp.getDisplayName())));
            case P_LOOK -> {
                // LOOK AT ME: turn the target's view toward the caster's eyes.
                var d = p.getEyePosition().subtract(sp.getEyePosition());
                // Converts a direction to Minecraft yaw, where 0 faces +Z. A direction straight
                // along +Z gives atan2(1,0) = 90, and 90 - 90 = 0.
                float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90);
                // Pitch is negative when looking up, so a caster above the target gives a negative
                // pitch.
                float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
                // Teleporting to the current spot is what sends the new view angles to the
                // player's client.
                sp.connection.teleport(sp.getX(), sp.getY(), sp.getZ(), yaw, pitch);
            }
            default -> {
            }
        }
    }

    private static void hold(LivingEntity e, int ticks) {
        // A multiplier of -1 on the total makes speed times (1 - 1) = 0. The delayed call sets the
        // amount back to 0, which leaves speed unchanged.
        Mods.set(e, Attributes.MOVEMENT_SPEED, HOLD, "coerced still", -1,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        Later.run(ticks, () -> Mods.set(e, Attributes.MOVEMENT_SPEED, HOLD, "coerced still", 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /**
     * A chest view onto the target's 36 main inventory slots. It stays open while the target is
     * alive, in the same level, within 16 blocks of the taker, and the time limit has not passed.
     */
	private record Pockets(ServerPlayer owner, ServerPlayer taker, long until) implements Container {
		/**
		 * Slots 0 to 35 of the player's inventory, the hotbar and main grid; armor and offhand are
		 * not shown.
		 */
		@Override public int getContainerSize() { return 36; }
		@Override public boolean isEmpty() {
			for (int i = 0; i < 36; i++) if (!owner.getInventory().getItem(i).isEmpty()) return false;
			return true;
		}
		/**
		 * Reads and writes go straight to the owner's inventory, so taken items leave the target
		 * at once.
		 */
		@Override public ItemStack getItem(int i) { return owner.getInventory().getItem(i); }
		@Override public ItemStack removeItem(int i, int n) { return owner.getInventory().removeItem(i, n); }
		@Override public ItemStack removeItemNoUpdate(int i) { return owner.getInventory().removeItemNoUpdate(i); }
		@Override public void setItem(int i, ItemStack s) { owner.getInventory().setItem(i, s); }
		@Override public void setChanged() { owner.getInventory().setChanged(); }
		/**
		 * When this fails, the menu is closed.
		 */
		@Override public boolean stillValid(Player p) {
			return owner.isAlive() && !owner.isRemoved()
					&& owner.level() == taker.level()
					&& owner.distanceTo(taker) < 16
					&& taker.level().getGameTime() < until;
		}
		/**
		 * Does nothing, so clearing this view never empties the owner's inventory.
		 */
		@Override public void clearContent() { }
	}
}
