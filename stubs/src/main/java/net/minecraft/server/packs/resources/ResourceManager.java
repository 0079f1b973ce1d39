package net.minecraft.server.packs.resources;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.resources.ResourceManager: the assets on the class path (the mod's; the game's own are not here).

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
	/** The resource at assets/<ns>/<path>; a missing one throws, as the game's does. */
	default BufferedReader openAsReader(ResourceLocation id) throws IOException {
		InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath());
		if (in == null) throw new FileNotFoundException(id.toString());
		return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}
}
