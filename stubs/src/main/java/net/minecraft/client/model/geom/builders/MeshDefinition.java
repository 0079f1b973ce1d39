package net.minecraft.client.model.geom.builders;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.builders.MeshDefinition: the root part of a mesh.

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
	private final PartDefinition root = new PartDefinition(PartPose.offset(0, 0, 0));

	public PartDefinition getRoot() { return root; }
}
