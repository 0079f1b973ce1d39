package com.alvevo.divine.client;

import com.alvevo.divine.DivineConfig;
import com.alvevo.divine.DivineNet;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A free client-side camera for far sight. It drifts with the movement keys,
 * stays within range of the player's eyes and keeps out of blocks and
 * unloaded chunks.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class FarSightCamera {
    /** Base drift speed: forward/back/left/right follow the gaze, jump and
     * sneak rise and sink. */
    private static final double SPEED = 0.55;
    /** Speed multiplier while the sprint key is held. */
    private static final double SPRINT = 2.6;
    /** Share of the old momentum kept each tick, so the camera glides in arcs
     * instead of stopping at every turn. */
    private static final double GLIDE = 0.86;
    /** Sliding sideways rolls the camera into the slide, like banking. */
    private static final double ROLL_PER_SPEED = 7.5;
    /** As on a dive, dropping noses down and climbing pitches up. */
    private static final double PITCH_PER_SPEED = 4.5;
    /** Easing of those to their targets, so roll and pitch lean in and settle
     * out instead of snapping with each key. */
    private static final double SETTLE = 0.12;
    /** Ticks without a stillOpen() call (and since opening) after which the
     * camera closes. */
    private static final int LOSS_TICKS = 20;

    /**
     * Non-null exactly while far sight is open. It is set only in open() and cleared only in
     * close().
     */
    private static Marker camera;
    private static Vec3 drift = Vec3.ZERO;
    /** Banking in degrees, eased toward its target each tick, and the pitch
     * likewise — both rendered with their previous values for smoothness. */
    private static double roll;
    private static double pitch;
    private static double lastRoll;
    private static double lastPitch;
    /** The last tick the viewing was still ongoing, and when it began. */
    private static long lastOn;
    private static long openedAt;
    /** Your own view, kept to hand back when the looking ends. */
    private static CameraType view;

    private FarSightCamera() {}

    /** Opens the camera at the player's eyes; calling it again while open
     * refreshes its timers. */
    static void open() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // Refresh both timers even when already open, so a repeat open also restarts the grace
        // period.
        lastOn = openedAt = mc.level.getGameTime();
        if (camera != null) return;
        camera = new Marker(EntityType.MARKER, mc.level);
        Vec3 eye = mc.player.getEyePosition();
        camera.moveTo(eye.x, eye.y, eye.z, mc.player.getYRot(), mc.player.getXRot());
        camera.xo = eye.x;
        camera.yo = eye.y;
        camera.zo = eye.z;
        drift = Vec3.ZERO;
        lastRoll = lastPitch = roll = pitch = 0;
        view = mc.options.getCameraType();
        // First person keeps the view at the marker itself; the previous type is restored on
        // close.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        mc.setCameraEntity(camera);
    }

    /** Keeps the camera open for another while. */
    static void stillOpen() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) lastOn = mc.level.getGameTime();
    }

    /** Whether the camera is open. */
    public static boolean active() {
        return camera != null;
    }

    /** Closes the camera, hands the view back to the player and restores the
     * camera type. */
    static void close() {
        if (camera == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.setCameraEntity(mc.player);
        if (view != null) mc.options.setCameraType(view);
        view = null;
        camera = null;
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        if (camera == null) return;
        Minecraft mc = Minecraft.getInstance();
        // Close if the player or level is gone or the level has changed, since the marker belongs
        // to the old level.
        if (mc.player == null || mc.level == null || camera.level() != mc.level) {
            close();
            return;
        }

        long now = mc.level.getGameTime();
        // Close once stillOpen() has stopped arriving, but never within the
        // first moments after opening.
        if (now - lastOn > LOSS_TICKS && now - openedAt > LOSS_TICKS) {
            close();
            return;
        }
        if (mc.isPaused()) return;

        // Previous rotations let the view interpolate between ticks.
        camera.yRotO = camera.getYRot();
        camera.xRotO = camera.getXRot();
        // Mouse-look follows the real hand; keys drift relative to this gaze.
        camera.setYRot(mc.player.getYRot());
        camera.setXRot(mc.player.getXRot());

        float forward = (mc.options.keyUp.isDown() ? 1 : 0) - (mc.options.keyDown.isDown() ? 1 : 0);
        float side = (mc.options.keyLeft.isDown() ? 1 : 0) - (mc.options.keyRight.isDown() ? 1 : 0);
        float up = (mc.options.keyJump.isDown() ? 1 : 0) - (mc.options.keyShift.isDown() ? 1 : 0);
        double yaw = Math.toRadians(camera.getYRot());
        double pit = Math.toRadians(camera.getXRot());
        // Minecraft convention: yaw 0 faces +Z and positive pitch looks down.
        Vec3 look = new Vec3(
                -Math.sin(yaw) * Math.cos(pit),
                -Math.sin(pit),
                Math.cos(yaw) * Math.cos(pit));
        // Points to the gaze's left, matching side = +1 for the left key. At yaw 0 it is +X.
        Vec3 strafe = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 thrust = look.scale(forward).add(strafe.scale(side)).add(0, up, 0);
        // Scale only above length 1, so diagonal keys are no faster than single ones.
        if (thrust.lengthSqr() > 1) thrust = thrust.normalize();

        double speed = SPEED * (mc.options.keySprint.isDown() ? SPRINT : 1.0);
        // Glide: bleed off some momentum, then blend the key's thrust in —
        // continuous motion rather than instant 90-degree turns.
        drift = drift.scale(GLIDE).add(thrust.scale(speed * (1 - GLIDE) * 4));
        // Snap tiny drift to zero so the glide ends instead of creeping forever.
        if (drift.lengthSqr() < 1.0e-6) drift = Vec3.ZERO;
        lastRoll = roll;
        lastPitch = pitch;
        // Bank and pitch track the glide and ease to it, so a turn rolls in
        // and levels out and a long rise noses up the same way a dive does.
        double bank = -drift.dot(strafe) / SPEED * ROLL_PER_SPEED;
        roll += (bank - roll) * SETTLE;
        double tilt = drift.y / SPEED * PITCH_PER_SPEED;
        pitch += (tilt - pitch) * SETTLE;

        // Store the pre-move position for render interpolation.
        camera.xo = camera.getX();
        camera.yo = camera.getY();
        camera.zo = camera.getZ();

        // Move one axis at a time and keep only what does not hit a block, so
        // you slide along walls instead of stopping dead in them.
        Vec3 a = camera.position();
        a = step(mc, a, new Vec3(drift.x, 0, 0));
        a = step(mc, a, new Vec3(0, drift.y, 0));
        a = step(mc, a, new Vec3(0, 0, drift.z));
        Vec3 b = mc.player.getEyePosition();
        double range = DivineConfig.v("far_sight.camera_range");
        // The range is measured from the player's eyes and checked after collision, so the camera
        // stays on a sphere of that radius.
        if (a.distanceTo(b) > range) {
            a = b.add(a.subtract(b).normalize().scale(range));
        }
        camera.setPos(a.x, a.y, a.z);
        // Report the camera position to the server every fifth tick.
        if (mc.player.tickCount % 5 == 0) DivineNet.sight(a);
    }

    /** Walk the camera along one axis a fraction at a time, stopping where it
     * would meet a block. */
    private static Vec3 step(Minecraft mc, Vec3 at, Vec3 delta) {
        if (delta.lengthSqr() < 1.0e-8) return at;
        // Sub-steps of at most 0.25 blocks, so a 2.2 drift takes 9 checks and cannot skip over a
        // thin block.
        int parts = (int) Math.ceil(delta.length() / 0.25);
        Vec3 part = delta.scale(1.0 / parts);
        Vec3 here = at;
        for (int i = 0; i < parts; i++) {
            Vec3 there = here.add(part);
            // A 0.3-block box around the camera point.
            AABB view = new AABB(there.x - 0.15, there.y - 0.15, there.z - 0.15,
                    there.x + 0.15, there.y + 0.15, there.z + 0.15);
            // Keep one block inside the build limits. Unloaded chunks count as blocked.
            if (there.y < mc.level.getMinBuildHeight() + 1
                    || there.y > mc.level.getMaxBuildHeight() - 1
                    || !mc.level.hasChunkAt(BlockPos.containing(there))
                    || !mc.level.noCollision(view)) {
                // Blocked: drop the momentum on that axis.
                drift = new Vec3(delta.x != 0 ? 0 : drift.x, delta.y != 0 ? 0 : drift.y,
                        delta.z != 0 ? 0 : drift.z);
                return here;
            }
            here = there;
        }
        return here;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (camera == null) return;
        // Interpolate the banking between our two ticks so the roll eases in
        // and out rather than stepping every tick.
        float partial = (float) event.getPartialTick();
        event.setRoll((float) (lastRoll + (roll - lastRoll) * partial));
        // Roll replaces the vanilla value, while the pitch tilt is added on top of the gaze's
        // pitch.
        event.setPitch(event.getPitch() + (float) (lastPitch + (pitch - lastPitch) * partial));
    }

    @SubscribeEvent
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        // While viewing, block clicks are cancelled so they do not act on blocks.
        if (camera != null) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (camera != null) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        // The hand is hidden because the view is not from the player.
        if (camera != null) event.setCanceled(true);
    }
}
