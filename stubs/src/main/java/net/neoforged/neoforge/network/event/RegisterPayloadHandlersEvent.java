package net.neoforged.neoforge.network.event;

// Stand-in for NeoForge 21.1's RegisterPayloadHandlersEvent: hands out the payload registrar (mod bus).

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
	private final PayloadRegistrar registrar;

	public RegisterPayloadHandlersEvent() { this(null); }

	public RegisterPayloadHandlersEvent(PayloadRegistrar registrar) { this.registrar = registrar; }

	/**
	 * A preset registrar ignores the version, while NeoForge builds a new one per call.
	 */
	public PayloadRegistrar registrar(String version) { return registrar != null ? registrar : new PayloadRegistrar(version); }
}
