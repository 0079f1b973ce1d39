package dev.kosmx.playerAnim.minecraftApi;

// Stand-in for playerAnimator's PlayerAnimationRegistry: animations by id, read from assets/<ns>/player_animation/<path>.json (keyframe JSON).

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
	private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

	private PlayerAnimationRegistry() {}

	public static KeyframeAnimation getAnimation(ResourceLocation id) {
		return ANIMATIONS.computeIfAbsent(id, PlayerAnimationRegistry::load);
	}

	/** The file's "name", and its "emote" with an "endTick" and its "moves" (none are played here); a missing or malformed file is no animation. */
	private static KeyframeAnimation load(ResourceLocation id) {
		ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "player_animation/" + id.getPath() + ".json");
		try (Reader in = Minecraft.getInstance().getResourceManager().openAsReader(file)) {
			JsonObject o = JsonParser.parseReader(in).getAsJsonObject(), emote = o.getAsJsonObject("emote");
			int end = emote.get("endTick").getAsInt();
			if (end <= 0 || !emote.get("moves").isJsonArray()) return null;
			return new KeyframeAnimation(o.get("name").getAsString(), end);
		} catch (Exception e) {
			return null;
		}
	}
}
