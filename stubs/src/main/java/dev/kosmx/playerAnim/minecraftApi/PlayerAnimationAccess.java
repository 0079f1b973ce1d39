package dev.kosmx.playerAnim.minecraftApi;

// Stand-in for playerAnimator's PlayerAnimationAccess: each player's animation layers, made by the registered factories.

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
	private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

	private PlayerAnimationAccess() {}

	public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
		return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
	}

	public static final class PlayerAssociatedAnimationData {
		private final Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();

		PlayerAssociatedAnimationData(AbstractClientPlayer player) {
			for (var f : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories) layers.put(f.id(), f.factory().invoke(player));
		}

		public IAnimation get(ResourceLocation id) { return layers.get(id); }
		public void tick() { layers.values().forEach(IAnimation::tick); }
	}
}
