package com.alvevo.authcore.api;

// Stand-in for Re:Auth core's com.alvevo.authcore.api.CooldownsResetEvent (library): posted when a player's cooldowns are reset.
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class CooldownsResetEvent extends Event {
	private final Player player;

	public CooldownsResetEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }
}
