package net.neoforged.neoforge.event.entity.player;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.player.PlayerXpEvent: plain data.

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerXpEvent extends PlayerEvent {
	protected PlayerXpEvent(Player player) { super(player); }

	/**
	 * Only PickupXp is here; NeoForge also has XpChange and LevelChange.
	 */
	public static class PickupXp extends PlayerXpEvent implements ICancellableEvent {
		private final ExperienceOrb orb;

		public PickupXp(Player player, ExperienceOrb orb) { super(player); this.orb = orb; }
		public ExperienceOrb getOrb() { return orb; }
	}
}
