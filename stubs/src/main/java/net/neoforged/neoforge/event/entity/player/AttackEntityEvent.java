package net.neoforged.neoforge.event.entity.player;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.player.AttackEntityEvent: plain data.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class AttackEntityEvent extends PlayerEvent implements ICancellableEvent {
	/**
	 * The target argument is dropped here, while NeoForge keeps it for getTarget.
	 */
	public AttackEntityEvent(Player player, Entity target) { super(player); }
}
