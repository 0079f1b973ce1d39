package net.minecraft.client.model.geom.builders;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.builders.CubeListBuilder: keeps the boxes asked for.

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
	public final List<float[]> boxes = new ArrayList<>();
	private int u, v;

	public static CubeListBuilder create() { return new CubeListBuilder(); }

	public CubeListBuilder texOffs(int u, int v) { this.u = u; this.v = v; return this; }

	public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
		// Unlike the game's builder, each box is kept as raw floats.
		boxes.add(new float[] {x, y, z, w, h, d, grow.grow(), u, v});
		return this;
	}
}
