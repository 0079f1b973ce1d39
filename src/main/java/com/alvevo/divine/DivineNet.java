/*
 * Defines the mod's six custom payloads and their send helpers, all under protocol version "1"
 * with ids in the mod namespace. Three go from server to client: held-protection sync, visual
 * effects and judge data. Their handlers queue work on the client main thread that calls
 * Held.setClient, Fx.play or JudgeView.show. Three go from client to server: move, saint action
 * and sight point. Their handlers queue work on the server thread, check the sender and values,
 * then call Moves, Saint or FarSightServer. Registration happens in onRegister through the mod-bus
 * subscription, not in register().
 */
package com.alvevo.divine;

import com.alvevo.authcore.divine.DivineProtection;
import com.alvevo.divine.client.Fx;
import com.alvevo.divine.client.JudgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = DivineMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class DivineNet {
	private DivineNet() {
	}

	public static void register() {
	}

	/**
	 * Client and server must register the same version string for these payloads to be accepted on
	 * a connection.
	 */
	private static final String VERSION = "1";

	@SubscribeEvent
	public static void onRegister(RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar(VERSION);
		// Payload handlers can be invoked off the main thread, so each client handler defers its
		// work with enqueueWork.
		registrar.playToClient(SyncMsg.TYPE, SyncMsg.CODEC,
				(m, c) -> c.enqueueWork(() -> Held.setClient(m.owner, m.ids)));
		registrar.playToClient(FxMsg.TYPE, FxMsg.CODEC, (m, c) ->
				c.enqueueWork(() -> Fx.play(m.kind, m.entityId, m.x, m.y, m.z, m.rgb, m.magnitude)));
		registrar.playToClient(JudgeMsg.TYPE, JudgeMsg.CODEC, (m, c) ->
				c.enqueueWork(() -> JudgeView.show(m.target, m.ids, m.tiers, m.beyond)));
		registrar.playToServer(MoveMsg.TYPE, MoveMsg.CODEC, DivineNet::onMove);
		registrar.playToServer(SaintMsg.TYPE, SaintMsg.CODEC, DivineNet::onSaint);
		registrar.playToServer(SightMsg.TYPE, SightMsg.CODEC, DivineNet::onSight);
	}

	private static void onMove(MoveMsg m, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// readByte yields a signed byte, so a client can send anything from -128 to 127; only
			// 0 to 13 reaches Moves.handle.
			if (ctx.player() instanceof ServerPlayer sender && m.kind >= 0 && m.kind <= 13)
				Moves.handle(sender, m.kind);
		});
	}

	private static void onSaint(SaintMsg m, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// instanceof fails on null too, so a payload with no server player behind it is
			// dropped.
			if (ctx.player() instanceof ServerPlayer sender) Saint.handle(sender, m.action, m.arg);
		});
	}

	private static void onSight(SightMsg m, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// NaN or infinite coordinates are dropped, so FarSightServer.eyeAt only ever receives
			// finite points.
			if (ctx.player() instanceof ServerPlayer sender
					&& Double.isFinite(m.x) && Double.isFinite(m.y) && Double.isFinite(m.z))
				FarSightServer.eyeAt(sender, new Vec3(m.x, m.y, m.z));
		});
	}

	/**
	 * Checked by fx, fxAt and fxPoint; while true, those return before building or sending any
	 * packet.
	 */
	public static boolean muted = false;

	/**
	 * kind names the effect, entityId is the anchor entity or -1, and x, y, z are a world
	 * position; rgb and magnitude pass through to Fx.play unchanged.
	 */
	public record FxMsg(String kind, int entityId, double x, double y, double z, int rgb, float magnitude)
			implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<FxMsg> TYPE = id("fx");
		// entityId is shifted by one on the wire so that -1 (no entity) fits a VarInt.
		public static final StreamCodec<RegistryFriendlyByteBuf, FxMsg> CODEC = StreamCodec.of(
				(buf, m) -> {
					// writeUtf with a limit of 32 throws on longer strings, so "pose:" (5 chars)
					// leaves pose() animation names at most 27 characters.
					buf.writeUtf(m.kind, 32);
					// For example, no-entity -1 goes out as 0 and the decoder reads 0 - 1 = -1;
					// entity 41 goes out as 42.
					buf.writeVarInt(m.entityId + 1);
					buf.writeDouble(m.x);
					buf.writeDouble(m.y);
					buf.writeDouble(m.z);
					buf.writeInt(m.rgb);
					buf.writeFloat(m.magnitude);
				},
				buf -> new FxMsg(buf.readUtf(32), buf.readVarInt() - 1,
						buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readFloat()));

		@Override
		public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/**
	 * Carries every protection id held by owner; the client stores the list through Held.setClient
	 * keyed by that UUID.
	 */
	public record SyncMsg(UUID owner, List<ResourceLocation> ids) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<SyncMsg> TYPE = id("sync");
		public static final StreamCodec<RegistryFriendlyByteBuf, SyncMsg> CODEC = StreamCodec.of(
				(buf, m) -> {
					buf.writeUUID(m.owner);
					buf.writeVarInt(m.ids.size());
					for (ResourceLocation id : m.ids) buf.writeResourceLocation(id);
				},
				buf -> {
					UUID owner = buf.readUUID();
					// The count is capped so that a huge length cannot force a long loop: a sent
					// count of 300 reads only the first 256 ids.
					int n = Math.min(256, buf.readVarInt());
					List<ResourceLocation> ids = new ArrayList<>();
					for (int i = 0; i < n; ++i) ids.add(buf.readResourceLocation());
					return new SyncMsg(owner, ids);
				});

		@Override
		public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	private static List<ResourceLocation> idsOf(ServerPlayer owner) {
		List<ResourceLocation> ids = new ArrayList<>();
		// The list order follows Held.all(owner).
		for (DP dp : Held.all(owner)) ids.add(dp.id);
		return ids;
	}

	/**
	 * sync targets a single viewer, for example a player who needs someone's state; syncToAll
	 * sends the same snapshot to every connected player.
	 */
	public static void sync(ServerPlayer owner, ServerPlayer to) {
		PacketDistributor.sendToPlayer(to, new SyncMsg(owner.getUUID(), idsOf(owner)));
	}

	public static void syncToAll(ServerPlayer owner) {
		PacketDistributor.sendToAllPlayers(new SyncMsg(owner.getUUID(), idsOf(owner)));
	}

	/**
	 * Poses ride the effect channel as kind "pose:" plus the animation name, with color 0 and
	 * magnitude 0.
	 */
	public static void pose(ServerPlayer p, String animation) {
		fx(p, "pose:" + animation, 0, 0f);
	}

	public static void fx(Entity e, String kind, int rgb, float magnitude) {
		if (muted) return;
		// Calls on a client level do nothing, so only the server side broadcasts.
		if (e.level().isClientSide) return;
		// Reaches every player tracking e, plus e itself if it is a player, and carries e's
		// position at the moment of the call.
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(e,
				new FxMsg(kind, e.getId(), e.getX(), e.getY(), e.getZ(), rgb, magnitude));
	}

	public static void fxAt(Level level, double x, double y, double z,
							String kind, int rgb, float magnitude) {
		if (muted) return;
		// Non-server levels send nothing. A null excluded player means no one is skipped, so every
		// player within 64 blocks of the point receives it, and -1 marks no anchor entity.
		if (level instanceof ServerLevel server)
			PacketDistributor.sendToPlayersNear(server, null, x, y, z, 64.0,
					new FxMsg(kind, -1, x, y, z, rgb, magnitude));
	}

	/**
	 * Sends to one player only, with a caller-supplied entity id and position.
	 */
	public static void fxTo(ServerPlayer only, String kind, int entityId,
							double x, double y, double z, int rgb, float magnitude) {
		PacketDistributor.sendToPlayer(only, new FxMsg(kind, entityId, x, y, z, rgb, magnitude));
	}

	/**
	 * Like fx, but the sent position is the given point; e still picks the recipients and is sent
	 * as the anchor id.
	 */
	public static void fxPoint(Entity e, String kind,
							   Vec3 point, int rgb, float magnitude) {
		if (muted) return;
		if (e.level().isClientSide) return;
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(e,
				new FxMsg(kind, e.getId(), point.x, point.y, point.z, rgb, magnitude));
	}

	public record SightMsg(double x, double y, double z) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<SightMsg> TYPE = id("sight");
		public static final StreamCodec<RegistryFriendlyByteBuf, SightMsg> CODEC = StreamCodec.of(
				(buf, m) -> {
					buf.writeDouble(m.x);
					buf.writeDouble(m.y);
					buf.writeDouble(m.z);
				},
				buf -> new SightMsg(buf.readDouble(), buf.readDouble(), buf.readDouble()));

		@Override
		public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/**
	 * Sends a client-side eye position to the server, where onSight checks it before use.
	 */
	public static void sight(Vec3 eye) {
		PacketDistributor.sendToServer(new SightMsg(eye.x, eye.y, eye.z));
	}

	public record MoveMsg(int kind) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<MoveMsg> TYPE = id("move");
		/**
		 * Only the low 8 bits are written, so 200 arrives as -56 and onMove then drops it.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, MoveMsg> CODEC = StreamCodec.of(
				(buf, m) -> buf.writeByte(m.kind),
				buf -> new MoveMsg(buf.readByte()));

		@Override
		public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public static void move(int kind) {
		PacketDistributor.sendToServer(new MoveMsg(kind));
	}

	public record SaintMsg(int action, int arg) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<SaintMsg> TYPE = id("saint");
		public static final StreamCodec<RegistryFriendlyByteBuf, SaintMsg> CODEC = StreamCodec.of(
				(buf, m) -> {
					// action is cut to a signed byte like MoveMsg.kind, while arg is a VarInt and
					// keeps the full int range.
					buf.writeByte(m.action);
					buf.writeVarInt(m.arg);
				},
				buf -> new SaintMsg(buf.readByte(), buf.readVarInt()));

		@Override
		public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public static void saint(int action, int arg) {
		PacketDistributor.sendToServer(new SaintMsg(action, arg));
	}

	/**
	 * ids and tiers are parallel lists, with tiers at index i the rarity ordinal of ids at index
	 * i; target is an entity network id, and beyond is passed through to JudgeView.show.
	 */
	public record JudgeMsg(int target, List<ResourceLocation> ids, List<Integer> tiers, boolean beyond)
			implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<JudgeMsg> TYPE = id("judge");
		public static final StreamCodec<RegistryFriendlyByteBuf, JudgeMsg> CODEC = StreamCodec.of(
				(buf, m) -> {
					buf.writeVarInt(m.target);
					buf.writeBoolean(m.beyond);
					buf.writeVarInt(m.ids.size());
					// The loop indexes tiers by the positions of ids, so tiers must be at least as
					// long as ids or encoding throws.
					for (int i = 0; i < m.ids.size(); ++i) {
						buf.writeResourceLocation(m.ids.get(i));
						buf.writeVarInt(m.tiers.get(i));
					}
				},
				buf -> {
					int target = buf.readVarInt();
					boolean beyond = buf.readBoolean();
					// At most 64 pairs are read, in the same interleaved id-then-tier order they
					// were written.
					int n = Math.min(64, buf.readVarInt());
					List<ResourceLocation> ids = new ArrayList<>();
					List<Integer> tiers = new ArrayList<>();
					for (int i = 0; i < n; ++i) {
						ids.add(buf.readResourceLocation());
						tiers.add(buf.readVarInt());
					}
					return new JudgeMsg(target, ids, tiers, beyond);
				});

		@Override
		public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public static void judge(ServerPlayer judge, Entity target,
							 List<DivineProtection> owned, boolean beyond) {
		List<ResourceLocation> ids = new ArrayList<>();
		List<Integer> tiers = new ArrayList<>();
		for (DivineProtection p : owned) {
			ids.add(p.id());
			// Tiers travel as enum ordinals, so reordering the rarity constants changes what
			// clients show for the same protections.
			tiers.add(p.rarity().ordinal());
		}
		PacketDistributor.sendToPlayer(judge, new JudgeMsg(target.getId(), ids, tiers, beyond));
	}

	private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> id(String path) {
		// Every payload id lives in the mod namespace; for example id("sight") gives
		// reauthdivine:sight.
		return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(DivineMod.MOD_ID, path));
	}
}
