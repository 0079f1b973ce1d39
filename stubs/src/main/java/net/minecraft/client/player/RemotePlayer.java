package net.minecraft.client.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.RemotePlayer (host program): another player as the client sees them.

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
	/**
	 * Takes a name here; the game's constructor takes a GameProfile.
	 */
	public RemotePlayer(ClientLevel level, String name) { super(level, name); }
}
