package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.EffectInstance: a post program read from shaders/program/<name>.json through the resources, whose declared uniforms keep their values.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class EffectInstance {
	public final Map<String, Uniform> uniforms = new HashMap<>();

	/** The game's own programs and shaders (the minecraft namespace) are not on this class path: they are taken as they are, with no uniforms known. */
	public EffectInstance(ResourceManager resources, String name) throws IOException {
		ResourceLocation id = ResourceLocation.parse(name);
		if (id.getNamespace().equals("minecraft")) return;
		try (Reader in = resources.openAsReader(program(id, ".json"))) {
			JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
			for (String[] shader : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
				ResourceLocation s = ResourceLocation.parse(o.get(shader[0]).getAsString());
				if (!s.getNamespace().equals("minecraft")) resources.openAsReader(program(s, shader[1])).close();
			}
			if (o.has("uniforms")) for (JsonElement e : o.getAsJsonArray("uniforms")) {
				JsonArray values = e.getAsJsonObject().getAsJsonArray("values");
				Uniform u = new Uniform();
				u.values = new float[values.size()];
				for (int i = 0; i < values.size(); i++) u.values[i] = values.get(i).getAsFloat();
				uniforms.put(e.getAsJsonObject().get("name").getAsString(), u);
			}
		}
	}

	private static ResourceLocation program(ResourceLocation id, String ext) {
		return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/program/" + id.getPath() + ext);
	}

	/** A declared uniform, or null. */
	public Uniform getUniform(String name) { return uniforms.get(name); }
}
