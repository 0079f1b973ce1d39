package net.neoforged.fml.event;

// Stand-in for FancyModLoader's net.neoforged.fml.event.IModBusEvent: marker of mod-bus events.
public interface IModBusEvent {
}
