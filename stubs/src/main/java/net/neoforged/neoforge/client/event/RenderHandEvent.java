package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's RenderHandEvent: the first-person hand about to be drawn; cancelling hides it.

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries no hand or item, unlike NeoForge's.
 */
public class RenderHandEvent extends Event implements ICancellableEvent {
}
