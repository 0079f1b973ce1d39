package net.neoforged.neoforge.network;

// Stand-in for NeoForge 21.1's PacketDistributor: in-process delivery (encode, decode, run the handler) plus a log of what was sent.

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Flow;

public final class PacketDistributor {
	private PacketDistributor() {}

	// player: the recipient of a client-bound payload, the sender of a server-bound one.
	public record Sent(ServerPlayer player, boolean toServer, CustomPacketPayload payload) {}

	public static final List<Sent> SENT = new ArrayList<>();
	// Stand-in hooks the launcher sets: the server's players, the local client's server-side player and its client-side player.
	public static Supplier<List<? extends ServerPlayer>> players = List::of;
	public static Supplier<ServerPlayer> localServerPlayer = () -> null;
	public static Supplier<Player> localClientPlayer = () -> null;

	public static void sendToServer(CustomPacketPayload payload) {
		PayloadRegistrar.Entry<?> e = entry(payload, Flow.TO_SERVER);
		ServerPlayer sender = localServerPlayer.get();
		SENT.add(new Sent(sender, true, payload));
		// With no local server player, the payload is only logged in SENT.
		if (sender != null) deliver(e, payload, sender);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		PayloadRegistrar.Entry<?> e = entry(payload, Flow.TO_CLIENT);
		SENT.add(new Sent(player, false, payload));
		// Only the local player's client runs the handler; other players' payloads are only logged
		// in SENT, unlike NeoForge, which sends over the network.
		if (player != null && player == localServerPlayer.get()) deliver(e, payload, localClientPlayer.get());
	}

	public static void sendToAllPlayers(CustomPacketPayload payload) {
		for (ServerPlayer p : List.copyOf(players.get())) sendToPlayer(p, payload);
	}

	public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
		// Every player in the entity's level gets it, not only those tracking the entity as in
		// NeoForge.
		for (ServerPlayer p : List.copyOf(players.get())) if (p == entity || p.level() == entity.level()) sendToPlayer(p, payload);
	}

	public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload) {
		for (ServerPlayer p : List.copyOf(players.get())) {
			double dx = p.getX() - x, dy = p.getY() - y, dz = p.getZ() - z;
			if (p != excluded && p.level() == level && dx * dx + dy * dy + dz * dz < radius * radius) sendToPlayer(p, payload);
		}
	}

	private static PayloadRegistrar.Entry<?> entry(CustomPacketPayload payload, Flow flow) {
		PayloadRegistrar.Entry<?> e = PayloadRegistrar.PAYLOADS.get(payload.type().id());
		if (e == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
		if (e.flow() != flow) throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
		return e;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void deliver(PayloadRegistrar.Entry<?> e, CustomPacketPayload payload, Player receiver) {
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		StreamCodec codec = e.codec();
		codec.encode(buf, payload);
		Object decoded = codec.decode(buf);
		if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
		IPayloadContext ctx = () -> receiver;
		((BiConsumer) e.handler()).accept(decoded, ctx);
	}
}
