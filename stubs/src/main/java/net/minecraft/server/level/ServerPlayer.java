package net.minecraft.server.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer (host program): a server-side player.

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
	public final MinecraftServer server;
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
	private final ServerStatsCounter stats = new ServerStatsCounter();
	private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
	private BlockPos respawnPosition;
	private int containerCounter;

	public ServerPlayer(ServerLevel level, String name) {
		super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
		this.server = level.getServer();
	}

	public ServerLevel serverLevel() { return (ServerLevel) level(); }
	public ServerStatsCounter getStats() { return stats; }
	public void awardStat(Stat<?> stat) { stats.increment(stat, 1); }

	@Override
	public void awardKillScore(Entity killed, DamageSource source) {
		awardStat(killed instanceof Player ? Stats.CUSTOM.get(Stats.PLAYER_KILLS) : Stats.ENTITY_KILLED.get(killed.getType()));
	}

	public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }
	public BlockPos getRespawnPosition() { return respawnPosition; }

	/**
	 * Opens the new menu without first closing one that is already open and sends nothing to a
	 * client; the game's method closes the current menu before opening another.
	 */
	public OptionalInt openMenu(MenuProvider provider) {
		if (provider == null) return OptionalInt.empty();
		containerCounter = containerCounter % 100 + 1;
		containerMenu = provider.createMenu(containerCounter, getInventory(), this);
		if (containerMenu == null) return OptionalInt.empty();
		NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, containerMenu));
		return OptionalInt.of(containerCounter);
	}

	public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
		ServerLevel from = serverLevel();
		moveTo(x, y, z, yRot, xRot);
		if (to == from) return;
		from.removeEntity(this);
		to.addFreshEntity(this);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
	}
}
