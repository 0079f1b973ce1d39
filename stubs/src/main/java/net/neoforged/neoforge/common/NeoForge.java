package net.neoforged.neoforge.common;

// Stand-in for NeoForge 21.1's NeoForge: the game's event bus, the real net.neoforged:bus.

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
	public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

	private NeoForge() {
	}
}
