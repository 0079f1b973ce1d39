/*
 * Sent packets are only kept in a list, never delivered.
 */
package net.minecraft.server.network;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl (host program): keeps sent packets.

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;
	public final List<Object> sent = new ArrayList<>();

	public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
	public void send(Object packet) { sent.add(packet); }
	public void teleport(double x, double y, double z, float yRot, float xRot) { player.moveTo(x, y, z, yRot, xRot); }
}
