package net.minecraft.client.particle;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.particle.ParticleEngine: keeps the providers and the live particles, ticks them.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
	public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	public final List<Particle> particles = new ArrayList<>();

	public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
		providers.put(type, registration.create(new SpriteSet() {}));
	}

	@SuppressWarnings("unchecked")
	public Particle createParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
		ParticleProvider<ParticleOptions> p = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
		Minecraft mc = Minecraft.getInstance();
		if (p == null || mc.level == null) return null;
		Particle made = p.createParticle(options, mc.level, x, y, z, dx, dy, dz);
		// Added at once and with no cap; Minecraft's queues new particles for the next tick and
		// keeps at most 16384 per render type.
		if (made != null) particles.add(made);
		return made;
	}

	public void tick() {
		for (Particle p : List.copyOf(particles)) p.tick();
		particles.removeIf(p -> !p.isAlive());
	}

	@FunctionalInterface
	public interface SpriteParticleRegistration<T extends ParticleOptions> {
		ParticleProvider<T> create(SpriteSet sprites);
	}
}
