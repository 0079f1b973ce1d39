package net.neoforged.fml.event.lifecycle;

// Stand-in for FancyModLoader's FMLCommonSetupEvent: mod-bus setup event; enqueued work runs at once.

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
	public CompletableFuture<Void> enqueueWork(Runnable work) {
		work.run();
		return CompletableFuture.completedFuture(null);
	}
}
