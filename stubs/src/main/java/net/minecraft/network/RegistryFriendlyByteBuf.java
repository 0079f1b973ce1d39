package net.minecraft.network;

// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf: the play-phase buffer (no registry access needed here).
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
