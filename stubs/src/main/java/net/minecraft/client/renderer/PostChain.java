package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.PostChain: read from its JSON through the resources; keeps its passes, targets and size; processing draws nothing.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain {
	public final List<PostPass> passes = new ArrayList<>();
	private final Map<String, RenderTarget> targets = new HashMap<>();
	private final ResourceManager resources;
	private final RenderTarget main;
	public int processed;

	/** Declares the JSON's "targets" (names, or objects with a name) and adds its "passes"; a missing file or target throws. */
	public PostChain(TextureManager textures, ResourceManager resources, RenderTarget main, ResourceLocation name) throws IOException {
		this.resources = resources;
		this.main = main;
		try (Reader in = resources.openAsReader(name)) {
			JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
			if (o.has("targets")) for (JsonElement t : o.getAsJsonArray("targets"))
				targets.put((t.isJsonObject() ? t.getAsJsonObject().get("name") : t).getAsString(), new RenderTarget(main.width, main.height));
			if (o.has("passes")) for (JsonElement p : o.getAsJsonArray("passes")) {
				JsonObject pass = p.getAsJsonObject();
				addPass(pass.get("name").getAsString(), target(pass.get("intarget").getAsString()), target(pass.get("outtarget").getAsString()), false);
			}
		}
	}

	private RenderTarget target(String name) throws IOException {
		RenderTarget t = name.equals("minecraft:main") ? main : targets.get(name);
		if (t == null) throw new IOException("no target " + name);
		return t;
	}

	public PostPass addPass(String program, RenderTarget in, RenderTarget out, boolean linear) throws IOException {
		PostPass p = new PostPass(resources, program);
		passes.add(p);
		return p;
	}

	/** A target the JSON declared, or null. */
	public RenderTarget getTempTarget(String name) { return targets.get(name); }
	public void resize(int w, int h) { for (RenderTarget t : targets.values()) { t.width = w; t.height = h; } }
	public void process(float partial) { processed++; }
	public void close() {}
}
