package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's BabyEntitySpawnEvent: the player who bred two animals.

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
	private final Player causedBy;

	public BabyEntitySpawnEvent(Player causedBy) { this.causedBy = causedBy; }

	public Player getCausedByPlayer() { return causedBy; }
}
