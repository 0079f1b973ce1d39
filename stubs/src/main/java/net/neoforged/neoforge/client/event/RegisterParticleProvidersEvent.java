package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's RegisterParticleProvidersEvent: hands particle providers to the particle engine.

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
	private final ParticleEngine engine;

	public RegisterParticleProvidersEvent(ParticleEngine engine) { this.engine = engine; }

	public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> reg) { engine.register(type, reg); }
}
