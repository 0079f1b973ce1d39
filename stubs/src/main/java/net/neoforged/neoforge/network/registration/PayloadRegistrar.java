package net.neoforged.neoforge.network.registration;

// Stand-in for NeoForge 21.1's PayloadRegistrar: keeps each payload type's codec, handler and direction (in PAYLOADS).

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PayloadRegistrar {
	public enum Flow { TO_CLIENT, TO_SERVER }

	public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
			BiConsumer<T, IPayloadContext> handler, Flow flow) {}

	public static final Map<ResourceLocation, Entry<?>> PAYLOADS = new LinkedHashMap<>();
	/**
	 * The version is ignored, so no version check happens, unlike NeoForge.
	 */
	public PayloadRegistrar(String version) {}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
		return add(new Entry<>(type, codec, handler, Flow.TO_CLIENT));
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
		return add(new Entry<>(type, codec, handler, Flow.TO_SERVER));
	}

	private PayloadRegistrar add(Entry<?> e) {
		if (PAYLOADS.putIfAbsent(e.type().id(), e) != null) throw new IllegalStateException("Payload " + e.type().id() + " registered twice");
		return this;
	}
}
