package net.minecraft.client.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.AbstractClientPlayer: a player on the client, with its skin; ticks its animation layers.

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
	/**
	 * Every player gets this skin; Minecraft's takes it from the player info, else a default
	 * chosen by UUID.
	 */
	public PlayerSkin skin = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);

	protected AbstractClientPlayer(ClientLevel level, String name) {
		super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
	}

	public PlayerSkin getSkin() { return skin; }

	@Override
	public void tick() {
		super.tick();
		PlayerAnimationAccess.getPlayerAssociatedData(this).tick();
	}
}
