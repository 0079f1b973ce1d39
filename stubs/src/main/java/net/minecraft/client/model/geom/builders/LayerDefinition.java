package net.minecraft.client.model.geom.builders;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.builders.LayerDefinition: a mesh and its texture size; bakes the root.

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
	private final MeshDefinition mesh;
	private final int width, height;

	private LayerDefinition(MeshDefinition mesh, int width, int height) { this.mesh = mesh; this.width = width; this.height = height; }

	public static LayerDefinition create(MeshDefinition mesh, int width, int height) { return new LayerDefinition(mesh, width, height); }
	public ModelPart bakeRoot() { return mesh.getRoot().bake(width, height); }
}
