package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.PostChain: keeps its passes, targets and size; processing draws nothing.

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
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
	private final RenderTarget main;
	public int processed;

	public PostChain(TextureManager textures, ResourceManager resources, RenderTarget main, ResourceLocation name) throws IOException {
		this.main = main;
	}

	public PostPass addPass(String program, RenderTarget in, RenderTarget out, boolean linear) {
		PostPass p = new PostPass(program);
		passes.add(p);
		return p;
	}

	public RenderTarget getTempTarget(String name) { return targets.computeIfAbsent(name, n -> new RenderTarget(main.width, main.height)); }
	public void resize(int w, int h) { for (RenderTarget t : targets.values()) { t.width = w; t.height = h; } }
	public void process(float partial) { processed++; }
	public void close() {}
}
