package dev.kosmx.playerAnim.minecraftApi;

// Stand-in for playerAnimator's PlayerAnimationFactory: makes a player's animation layer; the holder keeps the registered ones.

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
	FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

	IAnimation invoke(AbstractClientPlayer player);

	final class FactoryHolder {
		public record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {}

		public final List<Entry> factories = new ArrayList<>();

		public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
			factories.add(new Entry(id, priority, factory));
			factories.sort(Comparator.comparingInt(Entry::priority));
		}
	}
}
