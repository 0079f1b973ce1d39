package net.neoforged.neoforge.network.handling;

// Stand-in for NeoForge 21.1's IPayloadContext: the receiving side's player; enqueued work runs at once.

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
	Player player();

	/**
	 * NeoForge queues this on the main thread instead.
	 */
	default CompletableFuture<Void> enqueueWork(Runnable task) {
		task.run();
		return CompletableFuture.completedFuture(null);
	}
}
