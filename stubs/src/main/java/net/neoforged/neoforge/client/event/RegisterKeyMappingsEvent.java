package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's RegisterKeyMappingsEvent: keeps the key mappings registered.

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
	public final List<KeyMapping> registered = new ArrayList<>();

	public void register(KeyMapping key) { registered.add(key); }
}
