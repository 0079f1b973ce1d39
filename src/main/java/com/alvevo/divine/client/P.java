/*
 * Helpers for client particle effects, built on the client Minecraft instance and its level. The
 * spawn helpers scale the amount of output by the client density setting. Below 1, a spawn is kept
 * with that probability; above 1, add() can also make jittered extra copies, while chip() and
 * vanilla() only ever drop spawns. The other methods supply random positions around an entity or
 * point, horizontal facing vectors, a ground block to chip, evenly thinned paths and colour
 * blends.
 */
package com.alvevo.divine.client;

/** Shared helpers for the client-side particle effects. */
final class P {
    private P() {}

    /**
     * mc.level is read without a null check, so callers of rnd() and of around() and pick() need a
     * loaded level.
     */
    static net.minecraft.util.RandomSource rnd() {
        return net.minecraft.client.Minecraft.getInstance().level.random;
    }

    /** Spawns a colored divine orb, scaled by {@link com.alvevo.divine.DivineClientConfig#density()}. */
    static DivineParticle add(net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>,
            com.alvevo.divine.DivineOptions.Type> type, int rgb, float scale,
            double x, double y, double z, double vx, double vy, double vz) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return null;
        double d = com.alvevo.divine.DivineClientConfig.density();
        // Below 1, each spawn survives with probability d, so at 0.4 about 40% appear.
        if (d < 1.0 && mc.level.random.nextDouble() >= d) return null;
        if (d > 1.0) {
            double extra = d - 1.0;
            // The first check passes whenever extra is at least 1. With d = 2.5, extra = 1.5
            // always gives one copy; then extra = 0.5 gives a second copy half the time, and extra
            // = -0.5 stops the loop. Each copy is jittered up to ±0.075 per axis.
            while (extra > 0 && mc.level.random.nextDouble() < extra) {
                extra -= 1.0;
                mc.particleEngine.createParticle(
                        new com.alvevo.divine.DivineOptions(type.get(), rgb, scale),
                        x + (mc.level.random.nextDouble() - 0.5) * 0.15,
                        y + (mc.level.random.nextDouble() - 0.5) * 0.15,
                        z + (mc.level.random.nextDouble() - 0.5) * 0.15, vx, vy, vz);
            }
        }
        net.minecraft.client.particle.Particle made = mc.particleEngine.createParticle(
                new com.alvevo.divine.DivineOptions(type.get(), rgb, scale),
                x, y, z, vx, vy, vz);
        // Only the main particle is returned, never the extras. The result is null when the spawn
        // was dropped or the engine made some other particle type.
        return made instanceof DivineParticle dp ? dp : null;
    }

    static DivineParticle add(net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>,
            com.alvevo.divine.DivineOptions.Type> type, int rgb, float scale, net.minecraft.world.phys.Vec3 p, net.minecraft.world.phys.Vec3 v) {
        return add(type, rgb, scale, p.x, p.y, p.z, v.x, v.y, v.z);
    }

    /** Position offset randomly around {@code e} within {@code radius}, from {@code yLow} to {@code yHigh}. */
    static net.minecraft.world.phys.Vec3 around(net.minecraft.world.entity.Entity e, double radius, double yLow, double yHigh) {
        var r = rnd();
        // The angle is uniform, but the horizontal offset is always exactly radius. Only the
        // height is spread between yLow and yHigh.
        double a = r.nextDouble() * Math.PI * 2;
        return new net.minecraft.world.phys.Vec3(e.getX() + Math.cos(a) * radius, e.getY() + yLow + r.nextDouble() * (yHigh - yLow), e.getZ() + Math.sin(a) * radius);
    }

    static net.minecraft.world.phys.Vec3 around(net.minecraft.world.phys.Vec3 c, double radius, double yLow, double yHigh) {
        var r = rnd();
        double a = r.nextDouble() * Math.PI * 2;
        return new net.minecraft.world.phys.Vec3(c.x + Math.cos(a) * radius, c.y + yLow + r.nextDouble() * (yHigh - yLow), c.z + Math.sin(a) * radius);
    }

    /** Horizontal unit vector facing where {@code e} points. */
    static net.minecraft.world.phys.Vec3 forward(net.minecraft.world.entity.Entity e) {
        // Living entities use their body rotation rather than their head yaw. Yaw 0 gives (0, 0,
        // 1), which is +Z.
        float yaw = (e instanceof net.minecraft.world.entity.LivingEntity le ? le.yBodyRot : e.getYRot()) * (float) (Math.PI / 180);
        return new net.minecraft.world.phys.Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    static net.minecraft.world.phys.Vec3 right(net.minecraft.world.entity.Entity e) {
        net.minecraft.world.phys.Vec3 f = forward(e);
        // This rotates forward by a quarter turn in the horizontal plane: (0, 0, 1) becomes (-1,
        // 0, 0).
        return new net.minecraft.world.phys.Vec3(-f.z, 0, f.x);
    }

    static int pick(int... rgbs) {
        // Picks uniformly among the arguments, so at least one colour must be passed.
        return rgbs[rnd().nextInt(rgbs.length)];
    }

    /** The block under a point; air, fluids and grassy tops fall back to dirt. */
    static net.minecraft.world.level.block.state.BlockState ground(net.minecraft.world.phys.Vec3 p) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        // Sampling 0.2 below the point finds the block a point resting on the surface stands on.
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(p.x, p.y - 0.2, p.z);
        net.minecraft.world.level.block.state.BlockState s = mc.level.getBlockState(pos);
        // A single extra step down covers points slightly above the ground.
        if (s.isAir()) s = mc.level.getBlockState(pos.below());
        // Still air two blocks down, or any fluid, gives dirt.
        if (s.isAir() || !s.getFluidState().isEmpty()) return net.minecraft.world.level.block.Blocks.DIRT.defaultBlockState();
        if (s.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK) || s.is(net.minecraft.world.level.block.Blocks.MYCELIUM)
                || s.is(net.minecraft.world.level.block.Blocks.PODZOL) || s.is(net.minecraft.world.level.block.Blocks.DIRT_PATH))
            return net.minecraft.world.level.block.Blocks.DIRT.defaultBlockState();
        return s;
    }

    /** A {@link net.minecraft.core.particles.ParticleTypes#BLOCK block dust} chip of {@code state}. */
    static void chip(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.phys.Vec3 p, net.minecraft.world.phys.Vec3 v) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return;
        double d = com.alvevo.divine.DivineClientConfig.density();
        if (d < 1.0 && mc.level.random.nextDouble() >= d) return;
        mc.level.addParticle(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.BLOCK, state),
                p.x, p.y, p.z, v.x, v.y, v.z);
    }

    /** A vanilla particle, density-scaled (skipped automatically when reduced). */
    static void vanilla(net.minecraft.core.particles.ParticleOptions type, net.minecraft.world.phys.Vec3 p, net.minecraft.world.phys.Vec3 v) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return;
        double d = com.alvevo.divine.DivineClientConfig.density();
        if (d < 1.0 && mc.level.random.nextDouble() >= d) return;
        mc.level.addParticle(type, p.x, p.y, p.z, v.x, v.y, v.z);
    }

    /** Resamples {@code path} down to at most {@code max} evenly-spaced points. */
    static java.util.List<net.minecraft.world.phys.Vec3> resample(java.util.List<net.minecraft.world.phys.Vec3> path, int max) {
        // A short path is returned as the same list instance, not a copy.
        if (path.size() <= max) return path;
        java.util.List<net.minecraft.world.phys.Vec3> out = new java.util.ArrayList<>();
        // Index i(n-1)/(max-1) is rounded, so the first and last points are always kept. With n =
        // 11 and max = 3, indices 0, 5 and 10 are picked. With max = 1 the 0/0 gives NaN, which
        // rounds to index 0.
        for (int i = 0; i < max; i++) out.add(path.get((int) Math.round((double) (i * (path.size() - 1)) / (max - 1))));
        return out;
    }

    /** Linear blend of two {@code 0xRRGGBB} colors. */
    static int mix(int a, int b, float t) {
        // t = 0 gives a and t = 1 gives b; each channel is truncated. Mixing 0xFF0000 and 0x0000FF
        // at 0.5 gives 0x7F007F. Any alpha bits in the inputs are dropped.
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }
}
