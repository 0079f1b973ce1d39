package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

// Stand-in for NeoForge 21.1's BabyEntitySpawnEvent: two parents, the child and the player who bred them.
public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
	private final Mob parentA, parentB;
	private Mob child;
	private final Player causedBy;

	public BabyEntitySpawnEvent(Mob parentA, Mob parentB, Mob child, Player causedBy) {
		this.parentA = parentA;
		this.parentB = parentB;
		this.child = child;
		this.causedBy = causedBy;
	}

	public Mob getParentA() { return parentA; }
	public Mob getParentB() { return parentB; }
	public Mob getChild() { return child; }
	public Player getCausedByPlayer() { return causedBy; }
}
