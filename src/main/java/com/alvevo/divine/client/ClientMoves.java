package com.alvevo.divine.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineClientConfig;
import com.alvevo.divine.DivineConfig;
import com.alvevo.divine.DivineNet;
import com.alvevo.divine.DivineParticles;
import com.alvevo.divine.Held;
import com.alvevo.divine.MovesList;
import com.alvevo.divine.Reid;
import com.alvevo.divine.ReidCombo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Client-side input for the divine protections: the move key and spell wheel, the Sword Saint keys,
 *  Felt Unnamed's blink, double jump and wall run, and the boat boost. */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class ClientMoves {

    /** With Reid in hand: an armed fist swallows the click, and a drawn blade turns an attack into a
     *  server-side swing. */
    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, or while ReidCombo.epicFight() is true, every click passes through
        // untouched.
        if (mc.player == null || ReidCombo.epicFight()) return;
        ItemStack held = mc.player.getMainHandItem();
        if (held.getItem() instanceof Reid
                && !Reid.drawn(held) && (event.isAttack() || event.isUseItem())
                && ReidFistsClient.armed(mc)) {     // an armed fist cancels the raw click
            event.setCanceled(true);
            // No hand swing either, so a swallowed click leaves no animation behind.
            event.setSwingHand(false);
            return;
        }
        // Drawn, the attack is cancelled locally and sent as one server swing.
        if (!event.isAttack()) return;
        // Only attacks get this far, so a use click with a drawn blade still reaches vanilla.
        if (held.getItem() instanceof Reid && Reid.drawn(held)) {
            event.setCanceled(true);
            event.setSwingHand(true);
            DivineNet.saint(16, -1);
        }
    }

    static final KeyMapping MOVE = new KeyMapping("key.reauthdivine.move",
            InputConstants.Type.KEYSYM, InputConstants.KEY_G, "key.categories.reauthdivine");

    /** Opens the wheel, or steps to the next spell when there is no wheel. Unbound by default. */
    static final KeyMapping CYCLE = new KeyMapping("key.reauthdivine.cycle",
            InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), "key.categories.reauthdivine");
    /** Saint bar key states from the previous tick. */
    private static final boolean[] SLOT_WAS_DOWN = new boolean[5];
    private static int drainHeld;   // ticks the drain key has been held
    /**
     * Eight ticks is 0.4 s at 20 ticks per second. Release sooner and it counts as a tap.
     */
    private static final int DRAIN_HOLD_TICKS = 8;
    static final KeyMapping REID = new KeyMapping("key.reauthdivine.reid",
            InputConstants.Type.KEYSYM, InputConstants.KEY_H, "key.categories.reauthdivine");

    /** Ticks the concentrate key has been held while standing still. */
    private static int concentrating;
    /**
     * Six ticks (0.3 s). Releasing before this is a tap; reaching it fires the hold once.
     */
    private static final int HOLD_AT = 6;
    /** How long the MOVE key has been down; reaching HOLD_AT makes it a hold. */
    private static int pressed;
    /** Index of the selected spell, used when the picked spell is no longer in the list. */
    private static int selected;
    /** The picked spell, kept so the pick follows it when the list changes. */
    private static DP selectedDp;

    private ClientMoves() {
    }

    /** Opens the wheel: the spells first, then the other owned protections. */
    private static void openWheel(Minecraft mc, LocalPlayer self, KeyMapping key) {
        // Spells come first so wheel indices 0..spells.size()-1 match select(i). Protections
        // already listed are not added twice.
        List<DP> spells = moves(self);
        List<DP> wheel = new ArrayList<>(spells);
        for (DP s : Held.owned(self)) if (!wheel.contains(s)) wheel.add(s);
        mc.setScreen(new DivineWheelScreen(wheel, spells.size(),
                spells.isEmpty() ? -1 : sel(spells), key));
    }

    /**
     * The list must not be empty, or floorMod divides by zero. Example: selected 7 with 3 spells
     * gives 1, and -1 gives 2.
     */
    private static int sel(List<DP> spells) {
        int byId = spells.indexOf(selectedDp);
        return byId >= 0 ? byId : Math.floorMod(selected, spells.size());
    }

    public static void reset() { selected = 0; selectedDp = null; }

    /**
     * An index outside the list clears the remembered spell but is still sent. sel then falls back
     * to the index.
     */
    static void select(int i) {
        selected = i;
        List<DP> spells = moves(Minecraft.getInstance().player);
        selectedDp = (i >= 0 && i < spells.size()) ? spells.get(i) : null;
        DivineNet.saint(6, i);
    }

    /**
     * Order follows MovesList.ORDER, not the order the protections were gained.
     */
    static List<DP> moves(LocalPlayer self) {
        List<DP> out = new ArrayList<>();
        for (DP m : MovesList.ORDER) if (Held.has(self, m)) out.add(m);
        return out;
    }

    /**
     * Null when no spell is held.
     */
    private static DP current(LocalPlayer self) {
        List<DP> spells = moves(self);
        return spells.isEmpty() ? null : spells.get(sel(spells));
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer self = mc.player;
        // Returning while paused freezes every hold and run counter.
        if (self == null || mc.isPaused()) {
            return;
        }

        if (mc.screen == null) {
            while (REID.consumeClick()) DivineNet.saint(8, -1);
            boolean multi = moves(self).size() > 1 && !Held.owned(self).contains(DP.SWORD_SAINT);   // with the Saint, the wheel opens from the Saint bar instead
            // With a wheel, the loop stops after opening it, and any further queued presses stay
            // on the key. Without one, each press steps once and still sends the move, even with
            // no spells.
            while (CYCLE.consumeClick()) {
                if (multi) {
                    openWheel(mc, self, CYCLE);
                    break;
                } else {
                    List<DP> spells = moves(self);
                    // Example: 3 spells with index 2 selected wraps to 0. Both the index and the
                    // spell are stored so the pick survives list changes.
                    if (!spells.isEmpty()) { selected = (sel(spells) + 1) % spells.size();
                        selectedDp = spells.get(selected); }
                    DivineNet.move(3);
                }
            }
            boolean down = MOVE.isDown();
            // Runs before pressed++, so it sees last tick's count. The first preview lands at
            // pressed 6 with t = 0, then every third tick.
            if (down && pressed >= HOLD_AT && !multi && current(self) == DP.SOUL_LANGUAGE
                    && pressed % 3 == 0) {
                soulCharge(self, pressed - HOLD_AT);
            }
            if (down) {
                pressed++;
                // The equality fires exactly once per press however long the key is held.
                if (pressed == HOLD_AT) {
                    if (multi) openWheel(mc, self, MOVE);
                    else DivineNet.move(1);
                }
            } else if (pressed > 0) {
                if (pressed < HOLD_AT) {
                    // With a wheel, Shift+tap starts the current spell's hold cast instead of a tap.
                    if (multi && self.isShiftKeyDown() && current(self) != DP.FELT_UNNAMED) DivineNet.move(1);
                    else tap(self);
                } else if (!multi) {
                    DivineNet.move(2);   // releasing a hold ends it
                }
                pressed = 0;
            }
        } else if (pressed > 0) {
            // multi is only computed when no screen is open, so it is rebuilt here. With a wheel,
            // the hold opened the wheel instead of starting a cast, so there is nothing to end.
            if (pressed >= HOLD_AT && (moves(self).size() <= 1 || Held.owned(self).contains(DP.SWORD_SAINT))) {
                DivineNet.move(2);   // a screen opened mid-hold: end the hold
            }
            pressed = 0;
        }

        if (Held.has(self, DP.SWORD_SAINT)) {
            saint(mc, self);
        } else {
            concentrating = 0;
            // Without the Saint, Usurpation still opens the wheel from the Saint bar's fifth key.
            KeyMapping spark = SaintBar.key(4);
            boolean now = Held.has(self, DP.USURPATION) && spark != null
                    && spark.isDown();
            // Edge-triggered on the stored state, so holding the key opens the wheel once. Only
            // slot 4's state is kept in this branch.
            if (now && !SLOT_WAS_DOWN[4] && mc.screen == null) {
                openWheel(mc, self, spark);
            }
            SLOT_WAS_DOWN[4] = now;
        }

        if (Held.has(self, DP.FELT_UNNAMED)) {
            felt(mc, self);
        } else {
            // Dropping Felt Unnamed mid-blink or mid-run stops both. The double-jump flags are
            // left as they are.
            blinkLeft = 0;
            wallrunTicks = 0;
            wallSide = 0;
        }

        // Runs after felt() so the animation follows this tick's wall side. It only changes on a
        // switch, not every tick.
        if (wallSide != animSide) {
            animSide = wallSide;
            if (wallSide == 0) DivineAnimation.stop(self.getId());
            else DivineAnimation.play(self.getId(), wallSide > 0 ? "wall_run_right" : "wall_run_left");
        }

        if (Held.has(self, DP.RIDING_VEHICLES)) {
            boat(self);
        }
    }

    private static void soulCharge(LocalPlayer self, int t) {
        // The ring grows 0.4 blocks per tick of charge, capped at area_max. Example: t = 20 gives
        // radius 12 and 36 motes. Never fewer than 16 motes.
        double radius = Math.min(DivineConfig.v("soul_language.area_max"), 4 + 8.0 * t / 20);
        int color = self.isShiftKeyDown() ? 0x6E7A6E : 0xA6E6A0;
        int count = (int) Math.max(16, radius * 3);
        for (int i = 0; i < count; i++) {
            // The t term turns the whole ring 0.05 rad per tick.
            double ang = Math.PI * 2 * i / count + t * 0.05;
            P.add(DivineParticles.MOTE, color, 0.6f,
                    self.getX() + Math.cos(ang) * radius, self.getY() + 0.15,
                    self.getZ() + Math.sin(ang) * radius, 0, 0.01, 0);
        }
    }

    /** A tap blinks with Felt Unnamed selected, otherwise casts the current spell. */
    private static void tap(LocalPlayer self) {
        if (current(self) == DP.FELT_UNNAMED) startBlink(self);
        else DivineNet.move(0);
    }

    private static void saint(Minecraft mc, LocalPlayer self) {
        if (mc.screen != null) {
            concentrating = 0;
            return;
        }

        // jumpWasDown belongs to the Felt double jump, so the Saint keeps its own edge flag.
        boolean jump = self.input.jumping;
        // A fresh jump press while falling through open air is sent to the server.
        if (jump && !saintJumpWasDown && !self.onGround() && self.getDeltaMovement().y < 0
                && !SolidAir.active() && !self.isInWater() && !self.getAbilities().flying && !Held.has(self, DP.FELT_UNNAMED)) {
            DivineNet.saint(7, -1);
        }
        // Updated every tick, whether or not anything was sent, so only fresh presses count.
        saintJumpWasDown = jump;

        // Saint bar keys: presses and releases are sent to the server.
        boolean[] now = new boolean[5];
        for (int i = 0; i < 5; i++) {
            KeyMapping k = SaintBar.key(i);
            now[i] = k != null && k.isDown();
        }
        if (now[1] && !SLOT_WAS_DOWN[1]) DivineNet.saint(3, -1);
        if (!now[1] && SLOT_WAS_DOWN[1]) DivineNet.saint(15, -1);
        // The drain key: a short press sends the tap on release, a hold of DRAIN_HOLD_TICKS sends the hold.
        if (now[2]) {
            if (++drainHeld == DRAIN_HOLD_TICKS) DivineNet.saint(14, -1);
        } else {
            // The tap goes out on release only if the hold never fired, so one press never sends
            // both.
            if (SLOT_WAS_DOWN[2] && drainHeld < DRAIN_HOLD_TICKS) DivineNet.saint(4, -1);
            drainHeld = 0;
        }
        if (now[3] && !SLOT_WAS_DOWN[3]) DivineNet.saint(12, -1);
        if (!now[3] && SLOT_WAS_DOWN[3]) DivineNet.saint(13, -1);
        if (now[4] && !SLOT_WAS_DOWN[4]) openWheel(mc, self, SaintBar.key(4));
        // Must come after every edge check above, which compare against last tick.
        System.arraycopy(now, 0, SLOT_WAS_DOWN, 0, 5);

        // About 0.063 blocks per tick of horizontal speed (0.063² ≈ 0.004).
        boolean still = self.getDeltaMovement().horizontalDistanceSqr() < 0.004;

        if (now[0] && still) {
            concentrating++;
            // Clamped to 1 because the counter is already 1 on its first tick. A zero setting
            // would never match.
            int need = Math.max(1, DivineConfig.ticks("request.concentrate_seconds"));
            if (concentrating % 3 == 0) {
                net.minecraft.world.phys.Vec3 hand = P.around(self, 0.9, 0.1, 2.0);
                P.add(DivineParticles.MOTE, 0xF4E6B0, 0.6f,
                        hand, self.position().add(0, 1, 0).subtract(hand).scale(0.04));
            }
            // Fires once. The screen it opens makes the next tick reset the counter.
            if (concentrating == need) {
                Fx.play("blessing", self.getId(), self.getX(), self.getY(), self.getZ(),
                        0xF4E6B0, 0f);
                mc.setScreen(new SaintScreen());
            }
        } else {
            concentrating = 0;
        }
    }

    private static int blinkLeft;
    private static Vec3 blinkDir = Vec3.ZERO;
    private static long blinkReady;
    private static boolean jumpWasDown;
    private static boolean doubleJumped;
    private static boolean wasAirborne;
    private static int wallrunTicks;
    private static int wallSide;
    private static int animSide;

    /** Blink: a short, fast dash along the look direction, on a cooldown. */
    private static void startBlink(LocalPlayer self) {
        long gameTime = self.level().getGameTime();
        if (gameTime < blinkReady) return;

        blinkReady = gameTime + DivineConfig.ticks("felt_unnamed.blink_cooldown_seconds");
        Vec3 look = self.getLookAngle();
        // Limits pitch before normalising. Example: look (0.6, -0.8, 0) becomes (0.6, -0.25, 0),
        // then about (0.923, -0.385, 0).
        blinkDir = new Vec3(look.x, Mth.clamp(look.y, -0.25, 0.35), look.z).normalize();
        blinkLeft = (int) DivineConfig.v("felt_unnamed.blink_ticks");
        DivineNet.move(10);
    }

    private static void felt(Minecraft mc, LocalPlayer self) {
        // Each blink tick overwrites velocity and clears fall damage. The last tick leaves a
        // slower carry with a small lift.
        if (blinkLeft > 0) {
            blinkLeft--;
            double speed = DivineConfig.v("felt_unnamed.blink_speed");
            self.setDeltaMovement(blinkDir.scale(speed));
            self.fallDistance = 0f;
            if (blinkLeft == 0) self.setDeltaMovement(blinkDir.scale(0.35).add(0, 0.05, 0));
            afterimage(self);
        }

        boolean jumpDown = mc.options.keyJump.isDown();
        if (self.onGround() || self.isInWater() || self.onClimbable()) doubleJumped = false;
        // Uses last tick's state, so the press that leaves the ground can't also count as the
        // double jump.
        boolean airborneAtPress = wasAirborne;
        wasAirborne = !self.onGround() && !self.isInWater() && !self.onClimbable();
        if (jumpDown && !jumpWasDown
                && airborneAtPress && !self.onGround() && !self.isInWater()
                && !self.getAbilities().flying && !self.onClimbable()) {
            if (wallSide != 0) {
                // Pushes 0.55 away from the wall, keeps 90% of horizontal speed and sets 0.58 up.
                // The double jump is left available afterwards.
                Vec3 kick = side(self, wallSide).scale(-0.55);
                Vec3 keep = self.getDeltaMovement().multiply(1, 0, 1);
                self.setDeltaMovement(keep.scale(0.9).add(kick).add(0, 0.58, 0));
                wallSide = 0;
                wallrunTicks = 0;
                doubleJumped = false;
                DivineNet.move(11);
            } else if (!doubleJumped) {
                doubleJumped = true;
                Vec3 vel = self.getDeltaMovement();
                double boost = DivineConfig.v("felt_unnamed.double_jump");
                // The vertical speed is replaced by the boost, not added to it, so a fall is
                // cancelled outright.
                self.setDeltaMovement(vel.x * 1.1, boost, vel.z * 1.1);
                DivineNet.move(11);
            }
        }
        jumpWasDown = jumpDown;

        int maxTicks = DivineConfig.ticks("felt_unnamed.wallrun_seconds");
        boolean airborne = !self.onGround() && !self.isInWater() && !self.getAbilities().flying;
        // wallrunTicks only resets on landing, so all runs within one airtime share maxTicks.
        boolean running = airborne && self.zza > 0 && self.getDeltaMovement().horizontalDistance() > 0.12
                && wallrunTicks < maxTicks;
        int side = running ? wallBeside(self) : 0;

        if (side != 0) {
            if (wallSide == 0) DivineNet.move(12);
            wallSide = side;
            wallrunTicks++;
            Vec3 vel = self.getDeltaMovement();
            Vec3 along = forwardAlongWall(self, side);
            // A 0.32 floor keeps a slowing runner moving along the wall.
            double speed = Math.max(0.32, vel.horizontalDistance());
            // Late in the run, allow a slow drift down so it ends in a landing:
            double fall = wallrunTicks < maxTicks * 0.6 ? 0.0 : -0.06;
            // Math.max keeps upward speed and never pulls the player down faster than the drift.
            // Example: maxTicks 40 stays level for the first 24 ticks.
            self.setDeltaMovement(along.x * speed, Math.max(vel.y, fall), along.z * speed);
            self.fallDistance = 0f;

            if (self.tickCount % 4 == 0) {
                Vec3 foot = self.position().add(side(self, side).scale(0.45)).add(0, 0.1 + self.getRandom().nextDouble() * 0.4, 0);
                P.add(DivineParticles.DUST, 0xB8A78A, 0.6f, foot, along.scale(-0.05));
            }
        } else {
            if (self.onGround()) wallrunTicks = 0;
            wallSide = 0;
        }
    }

    private static int wallBeside(LocalPlayer self) {
        // Left (-1) is checked before right, so with walls on both sides the left wins.
        for (int s = -1; s <= 1; s += 2) {
            Vec3 check = self.position().add(side(self, s).scale(0.6));
            BlockPos lower = BlockPos.containing(check.x, self.getY() + 0.4, check.z);
            BlockPos upper = BlockPos.containing(check.x, self.getY() + 1.4, check.z);
            // Both the 0.4 and the 1.4 height must be solid, so a one-block ledge does not start a
            // run.
            if (!self.level().getBlockState(lower).getCollisionShape(self.level(), lower).isEmpty()
                    && !self.level().getBlockState(upper).getCollisionShape(self.level(), upper).isEmpty()) {
                return s;
            }
        }
        return 0;
    }

    private static Vec3 side(LocalPlayer self, int s) {
        float yaw = self.getYRot() * Mth.DEG_TO_RAD;
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
        // Facing south (yaw 0), forward is +Z and right is -X, so s = 1 means the right side.
        Vec3 right = new Vec3(-forward.z, 0, forward.x);
        return right.scale(s);
    }

    private static Vec3 forwardAlongWall(LocalPlayer self, int s) {
        float yaw = self.getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    // ===== camera: roll while wall running =================================================================

    /** Current camera roll, eased toward the wall run's lean. */
    private static float tilt;

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        // The roll is signed by side. Easing 20% per frame moves 0 toward 10° as 2, 3.6, 4.9 and
        // so on.
        float target = wallSide == 0 ? 0 : wallSide
                * (float) (DivineClientConfig.flag(DivineClientConfig.WALLRUN_TILT, true)
                    ? DivineClientConfig.WALLRUN_TILT_DEGREES.get() : 0.0);
        tilt += (target - tilt) * 0.2f;
        // Rolls under 0.05° are dropped so the view settles back to level.
        if (Math.abs(tilt) > 0.05f) event.setRoll(event.getRoll() + tilt);
    }

    private static int boatTicks;
    private static boolean saintJumpWasDown;

    /** Nudges a slow boat the player steers up toward the boost cap. */
    private static void boat(LocalPlayer self) {
        // Only a boat this player is steering.
        if (!(self.getVehicle() instanceof Boat boat) || boat.getControllingPassenger() != self) {
            return;
        }
        Vec3 velocity = boat.getDeltaMovement();
        double speed = velocity.horizontalDistance();
        double boost = 0.45 * DivineConfig.v("riding_vehicles.boost");
        // The 0.05 floor leaves a resting boat alone. Example: boost 1.0 caps the 3% per-tick push
        // at 0.45 blocks per tick.
        if (speed > 0.05 && speed < boost) {
            boat.setDeltaMovement(velocity.x * 1.03, velocity.y, velocity.z * 1.03);
        }
        // Sent every 100 ticks of driving. The count carries across rides.
        if (++boatTicks % 100 == 0) DivineNet.move(13);
    }

    private static void afterimage(LocalPlayer self) {
        if (CoreFx.worldEffects()) return;
        // Speed lines scattered over the body, plus one streak at mid-torso, trailing the blink.
        for (int i = 0; i < 3; i++) {
            Vec3 at = self.position().add((self.getRandom().nextDouble() - 0.5) * 0.5,
                    0.1 + self.getRandom().nextDouble() * 1.7, (self.getRandom().nextDouble() - 0.5) * 0.5);
            P.add(DivineParticles.SPEEDLINE, 0xFFE7A8, 1.4f, at, blinkDir.scale(-1.6));
        }
        P.add(DivineParticles.STREAK, 0xFFF4D0, 1.6f,
                self.position().add(0, 1, 0), blinkDir.scale(-0.6));
    }
}
