package net.minecraft.network.protocol.common.custom;

// Stand-in for Minecraft 1.21.1's CustomPacketPayload: a mod packet and its type id.

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
	Type<? extends CustomPacketPayload> type();

	record Type<T extends CustomPacketPayload>(ResourceLocation id) {}
}
