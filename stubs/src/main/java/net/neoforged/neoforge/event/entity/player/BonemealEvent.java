package net.neoforged.neoforge.event.entity.player;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.player.BonemealEvent: plain data.

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Player only; NeoForge also holds the position and stack.
 */
public class BonemealEvent extends Event implements ICancellableEvent {
	private final Player player;

	public BonemealEvent(Player player) { this.player = player; }
	public Player getPlayer() { return player; }
}
