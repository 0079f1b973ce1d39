package net.neoforged.neoforge.event.tick;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.tick.PlayerTickEvent: posted around each player's tick.
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerTickEvent extends Event {
	private final Player player;

	protected PlayerTickEvent(Player player) { this.player = player; }

	public Player getEntity() { return player; }

	public static class Pre extends PlayerTickEvent { public Pre(Player p) { super(p); } }
	public static class Post extends PlayerTickEvent { public Post(Player p) { super(p); } }
}
