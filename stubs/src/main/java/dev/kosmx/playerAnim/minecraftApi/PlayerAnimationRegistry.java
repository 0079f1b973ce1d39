package dev.kosmx.playerAnim.minecraftApi;

// Stand-in for playerAnimator's PlayerAnimationRegistry: animations by id, from assets/<ns>/player_animation/<path>.json on the class path or registered.

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
	private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

	private PlayerAnimationRegistry() {}

	public static void register(ResourceLocation id, KeyframeAnimation animation) { ANIMATIONS.put(id, animation); }

	public static KeyframeAnimation getAnimation(ResourceLocation id) {
		return ANIMATIONS.computeIfAbsent(id, PlayerAnimationRegistry::load);
	}

	private static KeyframeAnimation load(ResourceLocation id) {
		String path = "assets/" + id.getNamespace() + "/player_animation/" + id.getPath() + ".json";
		try (InputStream in = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) return null;
			JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			if (o.has("emote")) o = o.getAsJsonObject("emote");
			return new KeyframeAnimation(id.toString(), o.has("endTick") ? o.get("endTick").getAsInt() : 20);
		} catch (Exception e) {
			return null;
		}
	}
}
