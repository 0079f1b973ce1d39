package com.alvevo.divine.client;

import com.alvevo.divine.Reid;
import com.alvevo.divine.ReidCombo;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Grip and draw choreography for the Equinox.
 *
 * Poses are keyframed as hilt position plus blade direction, sampled
 * with Catmull-Rom interpolation and eased between sources. The arm is
 * placed by two-bone IK with hard reach: targets beyond the arm's span
 * are clamped onto it.
 */
public final class Grip {

    static final float HANDS_APART = 3f;

    private Grip() {}

    /**
     * Keyframe: time in seconds, hilt position in model pixels, blade
     * direction (normalized).
     */
    record Key(float t, Vector3f g, Vector3f d) {}
    record Pose(Key[] keys, boolean loop) {
        /**
         * Keys must be non-empty and sorted by time, because the last key sets the length.
         */
        float length() { return keys[keys.length - 1].t(); }
    }

    /**
     * The direction is normalized, so lx, up and ry must not all be zero.
     */
    private static Key k(float t, float fx, float fy, float fz, float lx, float up, float ry) {
        return new Key(t, new Vector3f(fx, fy, fz), new Vector3f(lx, up, ry).normalize());
    }

    private static final Map<String, Pose> POSES = new HashMap<>();
    /**
     * The layout is hilt x, y, z followed by the blade direction.
     */
    private static final float[] GUARD = {-1f, 8f, -6f, 0f, -0.55f, -1f};

    static {
        // Looping guard stance.
        POSES.put("reid_guard", new Pose(new Key[]{guard(0), k(1.6f, -1f, 8.4f, -6f, 0f, -0.52f, -1f), guard(3.2f)}, true));

        // Four-hit M1 combo. Each strike ends at the guard; m1_2 starts
        // where m1_1 left the blade.
        POSES.put("reid_m1_1", new Pose(new Key[]{
                guard(0), k(0.12f, -5f, -6f, -3f, -0.4f, -1f, 0.3f), k(0.22f, 3f, 7f, -7f, 0.7f, 0.4f, -1f),
                k(0.38f, 4f, 8f, -5f, 0.8f, 0.6f, -0.6f), guard(0.55f)}, false));
        POSES.put("reid_m1_2", new Pose(new Key[]{
                k(0, 4f, 8f, -5f, 0.8f, 0.6f, -0.6f),     // m1_1's finish
                k(0.10f, 4f, 9f, -5f, 0.8f, 0.5f, -0.7f),
                k(0.20f, -4f, -4f, -6f, -0.6f, -1f, -0.6f),
                k(0.35f, -5f, -6f, -4f, -0.5f, -1f, 0f), guard(0.55f)}, false));
        POSES.put("reid_m1_3", new Pose(new Key[]{
                guard(0), k(0.12f, -7f, 1f, -3f, -1f, -0.05f, 0.2f), k(0.24f, 6f, 1f, -6f, 1f, -0.05f, -0.6f),
                k(0.42f, 6f, 2f, -3f, 0.9f, 0f, 0.4f), guard(0.65f)}, false));
        POSES.put("reid_m1_4", new Pose(new Key[]{
                guard(0), k(0.25f, 0f, -10f, -1f, 0f, -1f, 0.5f), k(0.35f, 0f, 7f, -8f, 0f, 0.5f, -1f),
                k(0.6f, 0f, 8f, -8f, 0f, 0.6f, -1f), guard(0.85f)}, false));

        // Burst Cut stance: holds the end pose.
        POSES.put("burst_stance", new Pose(new Key[]{
                k(0, -2f, 4f, -6f, 0.2f, -1f, -0.6f), k(0.25f, -3f, -3f, -5f, 0.8f, -1f, -0.35f),
                k(1.0f, -3f, -3.3f, -5f, 0.8f, -1f, -0.35f)}, false));

        // Drawn carries: ready, and the looping raise.
        POSES.put("reid_ready", new Pose(new Key[]{
                guard(0), k(0.3f, -1f, 6f, -7f, 0f, -0.25f, -1f),
                k(1.0f, -1f, 6.3f, -7f, 0f, -0.27f, -1f)}, false));
        POSES.put("reid_raise", new Pose(new Key[]{
                k(0, 0f, -9f, -2f, 0f, -1f, 0.3f),
                k(0.5f, 0f, -9.4f, -2f, 0f, -1f, 0.32f),
                k(1.0f, 0f, -9f, -2f, 0f, -1f, 0.3f)}, true)); // breathing loop
        // Cuts draw from their start pose and return to guard.
        POSES.put("reid_cut_v", new Pose(new Key[]{
                k(0, 0f, -9f, -2f, 0f, -1f, 0.3f),      // draw from raise
                k(0.1f, 0f, 5f, -8f, 0f, 0.6f, -1f),
                k(0.4f, 0f, 5.5f, -8f, 0f, 0.65f, -1f), guard(0.7f)}, false));
        POSES.put("reid_cut_d", new Pose(new Key[]{
                k(0, -5f, -8f, -2f, -0.5f, -1f, 0.2f),
                k(0.1f, 4f, 6f, -7f, 0.6f, 0.5f, -1f),
                k(0.4f, 4.5f, 6.5f, -7f, 0.62f, 0.5f, -1f), guard(0.7f)}, false));
        POSES.put("reid_cut_h", new Pose(new Key[]{
                k(0, -7f, 0f, -4f, -1f, 0f, -0.3f),
                k(0.15f, 6f, 0f, -5f, 1f, 0f, -0.4f),
                k(0.45f, 6.5f, 0.3f, -5f, 1f, 0.05f, -0.4f), guard(0.8f)}, false));
    }

    private static Key guard(float t) {
        return k(t, GUARD[0], GUARD[1], GUARD[2], GUARD[3], GUARD[4], GUARD[5]);
    }

    private static final Map<Integer, Object[]> ACTIVE = new HashMap<>(); // id -> {Pose, startGameTime, lingerTicks}
    /** While a drawn cut is performing, structural guard is suppressed. */
    private static final Map<Integer, Long> DRAWING = new HashMap<>();

    static boolean has(String name) {
        return POSES.containsKey(name);
    }

    static void play(int id, String name, int fadeTicks) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !POSES.containsKey(name)) return;
        ACTIVE.put(id, new Object[]{POSES.get(name), mc.level.getGameTime(), fadeTicks});
    }

    /**
     * This removes the pose at once. The visible ease-out comes from the track blending toward the
     * next source.
     */
    static void stop(int id) { ACTIVE.remove(id); }

    static void drawing(int id, int ticks) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) DRAWING.put(id, mc.level.getGameTime() + ticks);
    }

    /**
     * A drawn Reid in the main hand holds the guard stance. Suppressed
     * while a drawn cut performs, and under Epic Fight.
     */
    static boolean guarding(Entity e) {
        Minecraft mc = Minecraft.getInstance();
        Long until = DRAWING.get(e.getId());
        // The comparison is strict, so suppression ends on the tick stored in DRAWING.
        if (until != null && mc.level != null && until > mc.level.getGameTime()) return false;
        if (ReidCombo.epicFight()) return false;
        return e instanceof LivingEntity le
                && (le.getMainHandItem().getItem() instanceof Reid && Reid.drawn(le.getMainHandItem()));
    }

    static boolean active(Entity e) {
        // A track still easing back to rest keeps the entity active until it lands.
        return ACTIVE.containsKey(e.getId()) || guarding(e) || TRACKS.containsKey(e.getId());
    }

    // ---- continuous blend back to the idle carry --------------------

    /**
     * Eases hilt position and blade direction over BLEND ticks whenever
     * the pose source changes, and back to the rest carry once nothing
     * plays.
     */
    private static final float BLEND = 4f; // ticks of easing
    private static final Vector3f REST_G = new Vector3f(-5.5f, 10.5f, -1.5f);
    private static final Vector3f REST_D = new Vector3f(0f, 0.6f, -1f).normalize();

    private static final class Track {
        Object source;
        Vector3f fromG, fromD, lastG, lastD;
        double since;
    }

    private static final Map<Integer, Track> TRACKS = new HashMap<>();

    static Vector3f[] sample(Entity e, float pt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        double now = mc.level.getGameTime() + (double) pt;
        Object[] rec = ACTIVE.get(e.getId());
        Vector3f[] raw = sample(e.getId(), pt);
        // sample(int, float) may drop an expired entry, so rec can be non-null while raw is null;
        // the source is only the record when it actually produced a pose.
        Object src = raw != null ? rec : null;
        if (raw == null && guarding(e)) {
            // The guard loop phase comes from absolute game time, so every guarding entity
            // breathes in step.
            raw = at(POSES.get("reid_guard"),
                    (float) ((now / 20f) % POSES.get("reid_guard").length()));
            src = "guard";
        }
        Track tr = TRACKS.get(e.getId());
        if (raw == null) {
            if (tr == null) return null;
            // When nothing plays, the blend restarts once from the last output toward the rest
            // carry.
            if (tr.source != null) begin(tr, null, now);
            float u = (float) Math.min(1f, (now - tr.since) / BLEND);
            // Once fully at rest the track is dropped, and null tells the caller nothing is posed.
            if (u >= 1f) { TRACKS.remove(e.getId()); return null; }
            return keep(tr, mix(tr.fromG, tr.fromD, REST_G, REST_D, u));
        }
        if (tr == null) { tr = new Track(); tr.lastG = new Vector3f(REST_G);
            // A new track starts at the rest carry with a fresh source object, so the first
            // comparison always differs and the pose eases in from rest.
            tr.lastD = new Vector3f(REST_D); tr.source = new Object(); TRACKS.put(e.getId(), tr); }
        // Sources are compared by identity. Each play() stores a new array, so replaying the same
        // pose restarts the blend, while the interned "guard" literal keeps a steady guard from
        // restarting it.
        if (tr.source != src) begin(tr, src, now);
        float u = (float) Math.min(1f, (now - tr.since) / BLEND);
        return keep(tr, u >= 1f ? raw : mix(tr.fromG, tr.fromD, raw[0], raw[1], u));
    }

    private static void begin(Track tr, Object src, double now) {
        tr.fromG = new Vector3f(tr.lastG);
        tr.fromD = new Vector3f(tr.lastD);
        tr.source = src; tr.since = now;
    }

    /**
     * Copies are stored so that callers mutating the returned vectors cannot alter the blend's
     * start point.
     */
    private static Vector3f[] keep(Track tr, Vector3f[] out) {
        tr.lastG = new Vector3f(out[0]); tr.lastD = new Vector3f(out[1]);
        return out;
    }

    private static Vector3f[] mix(Vector3f g0, Vector3f d0, Vector3f g1, Vector3f d1, float u) {
        // For example, u = 0.25 becomes 0.15625 and u = 0.5 stays 0.5.
        u = u * u * (3f - 2f * u); // smoothstep
        // Nearly opposite directions can cancel when lerped, so the target direction is used
        // instead.
        Vector3f d = new Vector3f(d0).lerp(d1, u);
        return new Vector3f[]{new Vector3f(g0).lerp(g1, u),
                d.lengthSquared() < 1e-4f ? new Vector3f(d1) : d.normalize()};
    }

    /**
     * World-space point `along` pixels from the hilt toward the blade
     * tip, for blade trails.
     */
    static Vec3 bladePoint(Entity e, float along, float pt) {
        if (!(e instanceof LivingEntity le)) return null;
        Vector3f[] r = sample(e, pt);
        if (r == null) return null;
        // Hilt-local point g + d*along, through the item's model
        // transform and the body yaw into world space.
        Vector3f m = new Vector3f(r[1]).mul(along).add(r[0]).div(16f)
                .add(0f, -1.501f, 0f)
                .mul(-0.9375f, -0.9375f, 0.9375f);
        // rotLerp interpolates the body yaw across the 360° wrap.
        float yaw = Mth.rotLerp(pt, le.yBodyRotO, le.yBodyRot);
        new Quaternionf().rotationY((float) Math.toRadians(180f - yaw)).transform(m);
        return le.getPosition(pt).add(m.x, m.y, m.z);
    }

    // ---- sampling ---------------------------------------------------

    private static Vector3f[] sample(int id, float pt) {
        Object[] rec = ACTIVE.get(id);
        Minecraft mc = Minecraft.getInstance();
        if (rec == null || mc.level == null) return null;
        Pose p = (Pose) rec[0];
        // Ticks become seconds. For example, a pose started at 100 and read at tick 111 with pt
        // 0.5 gives t = 0.575.
        float t = (mc.level.getGameTime() - (long) rec[1] + pt) / 20f;
        float len = p.length();
        // The len > 0 check avoids a modulo by zero, which would give NaN.
        if (p.loop() && len > 0) t %= len;
        else if (t > len + (int) rec[2] / 20f) { ACTIVE.remove(id); return null; }
        return at(p, t);
    }

    private static Vector3f[] at(Pose p, float t) {
        Key[] K = p.keys();
        if (t <= K[0].t()) return new Vector3f[]{new Vector3f(K[0].g()), new Vector3f(K[0].d())};
        int n = K.length;
        if (t >= K[n - 1].t()) return new Vector3f[]{new Vector3f(K[n - 1].g()), new Vector3f(K[n - 1].d())};
        int i = 0;
        while (i + 2 < n && t > K[i + 1].t()) i++;
        // The end keys are repeated as their own neighbours at the first and last segments.
        Key k0 = K[Math.max(0, i - 1)];
        Key k1 = K[i], k2 = K[i + 1];
        Key k3 = K[Math.min(n - 1, i + 2)];
        float span = k2.t() - k1.t();
        // Keys sharing a time give a zero span, which is sampled at its start.
        float u = span <= 0f ? 0f : (t - k1.t()) / span;
        Vector3f g = catmull(k0.g(), k1.g(), k2.g(), k3.g(), u);
        Vector3f d = catmull(k0.d(), k1.d(), k2.d(), k3.d(), u);
        // A spline of unit vectors is not unit length, so it is renormalized, and a collapsed
        // result falls back to the next key.
        return new Vector3f[]{g, d.lengthSquared() < 1e-4f ? new Vector3f(k2.d()) : d.normalize()};
    }

    /**
     * Uniform Catmull-Rom passes through p1 at u = 0 and through p2 at u = 1.
     */
    private static Vector3f catmull(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, float u) {
        float u2 = u * u, u3 = u2 * u;
        return new Vector3f(
                0.5f * (2f * p1.x + (-p0.x + p2.x) * u + (2f * p0.x - 5f * p1.x + 4f * p2.x - p3.x) * u2
                        + (-p0.x + 3f * p1.x - 3f * p2.x + p3.x) * u3),
                0.5f * (2f * p1.y + (-p0.y + p2.y) * u + (2f * p0.y - 5f * p1.y + 4f * p2.y - p3.y) * u2
                        + (-p0.y + 3f * p1.y - 3f * p2.y + p3.y) * u3),
                0.5f * (2f * p1.z + (-p0.z + p2.z) * u + (2f * p0.z - 5f * p1.z + 4f * p2.z - p3.z) * u2
                        + (-p0.z + 3f * p1.z - 3f * p2.z + p3.z) * u3));
    }

    // ---- two-bone IK with hard reach --------------------------------

    static final float UPPER = 4f;          // shoulder -> elbow
    /**
     * The full span is 9.5 pixels.
     */
    static final float FORE = 4f + 1.5f;    // elbow -> hand

    /**
     * Arm from shoulder s toward target with HARD reach: if the target is
     * farther than the arm can span, the hand is pulled onto the shell.
     * The elbow folds toward pole.
     *
     * Returns the Euler angles (ZYX) of the elbow/forearm frame plus the
     * elbow bend.
     */
    static float[] reach(Vector3f s, Vector3f target, Vector3f pole) {
        final float ez = -1.5f;
        Vector3f v = new Vector3f(target).sub(s);
        // Hard reach keeps dist within [1.51, 9.49], so the law of cosines stays defined and the
        // arm never locks fully straight.
        float dist = Math.max(Math.abs(ez) + 0.01f, Math.min(UPPER + FORE - 0.01f, v.length()));
        Vector3f y = v.lengthSquared() < 1e-6f ? new Vector3f(0, 1, 0) : new Vector3f(v).normalize();
        // Only the part of the pole perpendicular to the reach direction is used. If the pole is
        // parallel to it, the z axis projected off y is used instead.
        Vector3f pv = new Vector3f(pole).sub(new Vector3f(y).mul(pole.dot(y)));
        if (pv.lengthSquared() < 1e-6f) pv.set(0, 0, 1).sub(new Vector3f(y).mul(y.z));
        pv.normalize();
        // Law of cosines: angle at the shoulder with |e - s| = UPPER.
        float a = (UPPER * UPPER + dist * dist - FORE * FORE) / (2f * UPPER * dist);
        // The clamp absorbs float rounding that could push a just outside [-1, 1].
        float theta = (float) Math.acos(Math.max(-1f, Math.min(1f, a)));
        Vector3f e = new Vector3f(y).mul((float) Math.cos(theta))
                .add(new Vector3f(pv).mul((float) Math.sin(theta))).mul(UPPER);
        Vector3f hv = new Vector3f(y).mul(dist);
        Vector3f fy = new Vector3f(e).normalize();
        Vector3f ff = new Vector3f(hv).sub(e).normalize();
        Vector3f fz2 = new Vector3f(ff).sub(new Vector3f(fy).mul(ff.dot(fy)));
        // A straight arm has no forearm offset to use, so the frame falls back to the pole side.
        Vector3f fz = fz2.lengthSquared() < 1e-6f ? new Vector3f(pv).negate() : fz2.normalize().negate();
        Vector3f fx = new Vector3f(fy).cross(fz).normalize();
        // Re-crossing makes fz exactly orthogonal, so fx, fy and fz form a rotation before the
        // Euler extraction.
        fz = new Vector3f(fx).cross(fy).normalize();
        Vector3f R = new Vector3f();
        new Matrix3f(fx, fy, fz).getEulerAnglesZYX(R);
        // The bend is 0 when the arm is straight and grows more negative as the elbow folds.
        float bend = -(float) Math.acos(Math.max(-1f, Math.min(1f, ff.dot(fy))));
        return new float[]{R.x, R.y, R.z, bend};
    }
}
