package net.minecraft.client.particle;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.particle.Particle: position, motion, colour and age; moves without collision.

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
	protected final RandomSource random = RandomSource.create();
	protected double x, y, z, xo, yo, zo, xd, yd, zd;
	protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1, roll, oRoll, gravity, friction = 0.98f;
	protected int age, lifetime;
	protected boolean onGround, hasPhysics = true, removed;

	protected Particle(ClientLevel level, double x, double y, double z) {
		this.x = xo = x;
		this.y = yo = y;
		this.z = zo = z;
		this.lifetime = (int) (4 / (random.nextFloat() * 0.9f + 0.1f));
	}

	protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
		this(level, x, y, z);
		// Motion is kept exactly; Minecraft's constructor adds random spread and rescales it.
		xd = dx;
		yd = dy;
		zd = dz;
	}

	public void tick() {
		xo = x;
		yo = y;
		zo = z;
		if (age++ >= lifetime) { remove(); return; }
		yd -= 0.04 * gravity;
		move(xd, yd, zd);
		xd *= friction;
		yd *= friction;
		zd *= friction;
	}

	public void move(double dx, double dy, double dz) { x += dx; y += dy; z += dz; }
	public void remove() { removed = true; }
	public boolean isAlive() { return !removed; }
	/**
	 * Fixed full brightness; Minecraft's reads the light at the particle's position.
	 */
	protected int getLightColor(float partialTick) { return 0xF000F0; }
	public abstract void render(VertexConsumer buffer, Camera camera, float partialTicks);
	public abstract ParticleRenderType getRenderType();
}
