package com.alvevo.divine.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

/**
 * A sprite particle whose behaviour comes from its {@link Look}, decided once at spawn. It draws
 * as a camera-facing billboard, a flat quad in the XZ plane, or a streak along its velocity.
 */
public final class DivineParticle extends TextureSheetParticle {

    /**
     * Additive blending with depth writes off, so overlapping motes add light instead of hiding
     * each other.
     */
    static final ParticleRenderType ADDITIVE = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(
                com.mojang.blaze3d.vertex.Tesselator tess, net.minecraft.client.renderer.texture.TextureManager tm) {
            // Depth writes are off, so overlapping additive motes do not cut each other out.
            com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
            com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::getParticleShader);
            com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0,
                    net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_PARTICLES);
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            // Uses source alpha as the weight and ONE for the destination, so colour adds to what
            // is already there.
            com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                    com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                    com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
            return tess.begin(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
                    com.mojang.blaze3d.vertex.DefaultVertexFormat.PARTICLE);
        }

        @Override
        public String toString() {
            return "reauthdivine:additive";
        }
    };

    private final Look look;
    private final SpriteSet sprites;
    private final float size0;
    private final float phase;
    /** Final alpha ceiling. */
    private float peakAlpha = 1f;
    /** Fixed at spawn, so render() needs only a boolean check. */
    private final boolean flat;
    // The flight model, read by render() to decide how the particle is drawn.
    private boolean spark;
    private boolean eased;
    private float stretch;

    DivineParticle(ClientLevel level, double x, double y, double z,
                   double dx, double dy, double dz, com.alvevo.divine.DivineOptions o,
                   SpriteSet sprites, Look look, boolean flat) {
        super(level, x, y, z, dx, dy, dz);
        this.look = look;
        this.flat = flat;
        this.sprites = sprites;

        // Overwrites whatever velocity the superclass constructor set, so the spawn velocity is
        // used exactly as given.
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;

        this.rCol = o.r;
        this.gCol = o.g;
        this.bCol = o.b;

        // Random extra life so a burst does not die on one frame.
        this.lifetime = look.life() + (look.lifeVar() > 0 ? random.nextInt(look.lifeVar() + 1) : 0);
        // Size varies by ±15%: a factor from 0.85 to 1.15.
        this.size0 = look.size() * o.scale * (0.85f + random.nextFloat() * 0.3f);
        this.quadSize = this.size0;
        this.gravity = look.gravity();
        this.friction = look.drag();
        this.hasPhysics = look.physics();

        // The phase also offsets sway and picks the spin direction in tick(), about half each way.
        this.phase = random.nextFloat() * ((float) Math.PI * 2f);
        this.roll = this.oRoll = random.nextFloat() * ((float) Math.PI * 2f);
        // With a fade-in, the particle starts fully transparent.
        this.alpha = look.fadeIn() > 0 ? 0f : 1f;

        // Animated looks pick their frame by age; others pick one random frame that they keep.
        if (look.animate()) setSpriteFromAge(sprites);
        else pickSprite(sprites);
    }

    /** Overrides the lifetime, in ticks. */
    public DivineParticle life(int ticks) {
        // Order matters with varied(): calling life() afterwards discards the variation, and
        // calling varied() afterwards scales this value.
        this.lifetime = ticks;
        return this;
    }

    /** Sets the alpha ceiling. */
    public DivineParticle bright(float a) {
        this.peakAlpha = a;
        // Clamps the current alpha at once, so the first frame cannot exceed the ceiling.
        this.alpha = Math.min(this.alpha, a);
        return this;
    }

    /** Sets the current roll, in radians. */
    public DivineParticle rolled(float radians) {
        // Both values are set, so the first frame does not interpolate from an old roll.
        this.oRoll = radians;
        this.roll = radians;
        return this;
    }

    /**
     * Makes this particle a spark: it brakes as its life runs out, shrinks towards the end, and
     * is drawn as a streak stretched back along its velocity.
     *
     * @param streak how many ticks of motion the streak shows (0 = no streak)
     */
    public DivineParticle spark(float streak) {
        this.spark = true;
        this.stretch = streak;
        this.friction = 0.999f; // the braking in tick() does the slowing
        return this;
    }

    public DivineParticle eased() {
        this.eased = true;
        return this;
    }

    /**
     * Randomises size and, with it, lifetime, so a stream spawned on one tick does not all die
     * on one tick.
     */
    public DivineParticle varied() {
        // sizeScale falls in 0.4..1.0, and lifetime scales by 0.73..1.0. For example, sizeScale
        // 0.4 with lifetime 20 gives 14. The result is at least 2.
        this.sizeScale = 0.4f + random.nextFloat() * 0.6f;
        this.lifetime = Math.max(2, (int) (lifetime * (0.55f + 0.45f * this.sizeScale)));
        return this;
    }

    /** Overrides gravity. */
    public DivineParticle gravityOf(float g) {
        this.gravity = g;
        return this;
    }

    private float sizeScale = 1f;

    @Override
    public void tick() {
        // Previous positions are saved before moving, for render interpolation.
        xo = x;
        yo = y;
        zo = z;

        // Age is compared before incrementing, so the particle ticks lifetime times and is removed
        // on the next tick.
        if (age++ >= lifetime) {
            remove();
            return;
        }

        // Gravity; a negative value makes the particle rise.
        yd -= 0.04 * gravity;

        if (look.sway() > 0f) {
            // phase * 10 keeps neighbouring particles out of step.
            float t = (age + phase * 10f) * 0.25f;
            xd += Mth.sin(t) * look.sway() * 0.5f;
            zd += Mth.cos(t * 0.8f) * look.sway() * 0.5f;
        }

        // A spark brakes harder as its life runs out.
        if (spark) {
            float f = (float) age / lifetime;
            // Per-tick factor 1 - f². For example, halfway through life, velocity keeps 0.75 each
            // tick.
            double k = 1.0 - f * f;
            xd *= k;
            yd *= k;
            zd *= k;
        }

        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;

        // Ground contact damps horizontal motion only.
        if (onGround && look.physics()) {
            xd *= 0.6;
            zd *= 0.6;
        }

        // Aligned particles take their roll from velocity in render(), so spin would be
        // overwritten.
        if (look.spin() != 0f && !look.align()) {
            oRoll = roll;
            roll += look.spin() * (phase > 3.14f ? 1 : -1);
        }
        if (look.animate()) setSpriteFromAge(sprites);

        // Fade: in, then out over the final stretch (fadeOutAt→1).
        float t = (float) age / lifetime;
        float inA = look.fadeIn() > 0 ? Math.min(1f, (float) age / look.fadeIn()) : 1f;
        // For example, fadeOutAt 0.75 at t = 0.875 gives outA = 0.5.
        float outA = t > look.fadeOutAt() ? 1f - (t - look.fadeOutAt()) / (1f - look.fadeOutAt()) : 1f;
        if (eased) {
            // Quick fade in, hold, then a smoothstep fade over the final third.
            inA = Math.min(1f, age / Math.max(1f, lifetime / 32f));
            outA = t < 0.667f ? 1f : 1f - Mth.clamp((t - 0.667f) / 0.333f, 0f, 1f);
            // Smoothstep. For example, t = 0.75 gives a raw value of 0.75, which eases to about
            // 0.84.
            outA = outA * outA * (3f - 2f * outA);
        }
        this.alpha = Mth.clamp(inA * outA, 0f, 1f) * peakAlpha;
    }

    @Override
    public float getQuadSize(float partialTick) {
        float t = Mth.clamp((age + partialTick) / lifetime, 0f, 1f);
        // For example, halfway through life the spark is at 0.75 size.
        if (spark) return size0 * sizeScale * (1f - t * t); // held size, then a quick crush at the end
        // The guard avoids dividing by zero when size is 0.
        float end = look.sizeEnd() / Math.max(look.size(), 1e-4f);
        // The ease-out makes most of the size change happen early.
        if (eased) t = 1f - (1f - t) * (1f - t);
        return size0 * sizeScale * Mth.lerp(t, 1f, end);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        // Flat takes precedence over streak, and streak over the billboard path.
        if (flat) {
            renderFlat(buffer, camera, partialTicks);
            return;
        }
        if (spark && stretch > 0f) {
            renderStreak(buffer, camera, partialTicks);
            return;
        }
        // Aligned particles roll to their direction of travel in screen space.
        if (look.align()) {
            net.minecraft.world.phys.Vec3 v = new net.minecraft.world.phys.Vec3(xd, yd, zd);
            // A near-stationary particle keeps its last roll rather than an undefined angle.
            if (v.lengthSqr() > 1e-8) {
                org.joml.Vector3f l = camera.getLeftVector();
                org.joml.Vector3f u = camera.getUpVector();
                // Velocity is projected onto the camera axes. Left is negated to get screen-right.
                double sx = -(v.x * l.x() + v.y * l.y() + v.z * l.z());
                double sy = v.x * u.x() + v.y * u.y() + v.z * u.z();
                this.oRoll = this.roll = (float) Math.atan2(sy, sx);
            }
        }
        super.render(buffer, camera, partialTicks);
    }

    /**
     * A horizontal quad in the XZ plane, turned about the vertical axis by the particle's roll.
     */
    private void renderFlat(VertexConsumer buffer, Camera camera, float partialTicks) {
        net.minecraft.world.phys.Vec3 cam = camera.getPosition();
        // Vertices are relative to the camera, as the particle buffer expects.
        float px = (float) (Mth.lerp(partialTicks, xo, x) - cam.x());
        float py = (float) (Mth.lerp(partialTicks, yo, y) - cam.y());
        float pz = (float) (Mth.lerp(partialTicks, zo, z) - cam.z());

        float r = getQuadSize(partialTicks);
        float a = Mth.lerp(partialTicks, oRoll, roll);
        float cos = Mth.cos(a) * r;
        float sin = Mth.sin(a) * r;
        // Rotation in the XZ plane.
        float[] cx = {-cos + sin, -sin - cos, cos - sin, cos + sin};
        float[] cz = {-sin - cos, -sin + cos, sin + cos, sin - cos};

        float u0 = getU0(), u1 = getU1(), v0 = getV0(), v1 = getV1();
        float[] u = {u1, u1, u0, u0};
        float[] v = {v1, v0, v0, v1};
        int light = getLightColor(partialTicks);

        for (int i = 0; i < 4; i++) {
            buffer.addVertex(px + cx[i], py, pz + cz[i])
                    .setUv(u[i], v[i]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
        // And reversed, so it is also visible from below.
        for (int i = 3; i >= 0; i--) {
            buffer.addVertex(px + cx[i], py, pz + cz[i])
                    .setUv(u[i], v[i]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }

    /** A camera-facing ribbon from the particle back along its velocity. */
    private void renderStreak(VertexConsumer buffer, Camera camera, float partial) {
        net.minecraft.world.phys.Vec3 cam = camera.getPosition();
        net.minecraft.world.phys.Vec3 head = new net.minecraft.world.phys.Vec3(
                Mth.lerp(partial, xo, x) - cam.x,
                Mth.lerp(partial, yo, y) - cam.y,
                Mth.lerp(partial, zo, z) - cam.z);

        net.minecraft.world.phys.Vec3 v = new net.minecraft.world.phys.Vec3(xd, yd, zd);
        float len = getQuadSize(partial);
        // The tail reaches back `stretch` ticks of motion.
        net.minecraft.world.phys.Vec3 tail = head.subtract(v.scale(stretch));
        // Plus the sprite's size along the direction of travel.
        tail = tail.subtract(v.lengthSqr() > 1e-8 ? v.normalize().scale(len) : net.minecraft.world.phys.Vec3.ZERO);

        net.minecraft.world.phys.Vec3 dir = head.subtract(tail);
        // Perpendicular to both the travel and the view.
        net.minecraft.world.phys.Vec3 side = dir.cross(head).normalize().scale(len * 0.5);
        // A zero-length or view-parallel direction gives NaN; that frame is skipped.
        if (!Double.isFinite(side.x)) return;

        float u0 = getU0(), u1 = getU1(), v0 = getV0(), v1 = getV1();
        int light = getLightColor(partial);

        net.minecraft.world.phys.Vec3[] pts = {
                tail.subtract(side), tail.add(side), head.add(side), head.subtract(side)
        };
        float[][] uv = {{u0, v1}, {u1, v1}, {u1, v0}, {u0, v0}};

        // Both windings, so it is visible from either side.
        for (int i = 0; i < 4; i++) {
            buffer.addVertex((float) pts[i].x, (float) pts[i].y, (float) pts[i].z)
                    .setUv(uv[i][0], uv[i][1]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
        for (int i = 3; i >= 0; i--) {
            buffer.addVertex((float) pts[i].x, (float) pts[i].y, (float) pts[i].z)
                    .setUv(uv[i][0], uv[i][1]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Additive looks ignore world light and always draw at full brightness.
        return look.additive() ? 0xF000F0 : super.getLightColor(partialTick);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return look.additive() ? ADDITIVE : ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }
}
