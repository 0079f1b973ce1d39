package net.minecraft.client.model.geom.builders;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.builders.PartDefinition: a part's pose and children; bakes to ModelParts.

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
	private final PartPose pose;
	private final Map<String, PartDefinition> children = new LinkedHashMap<>();

	PartDefinition(PartPose pose) { this.pose = pose; }

	/**
	 * Ignores the cubes, so baked parts have none; Minecraft's bakes them with the texture size.
	 */
	public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
		PartDefinition child = new PartDefinition(pose);
		children.put(name, child);
		return child;
	}

	public ModelPart bake(int texWidth, int texHeight) {
		Map<String, ModelPart> baked = new HashMap<>();
		children.forEach((n, c) -> baked.put(n, c.bake(texWidth, texHeight)));
		ModelPart part = new ModelPart(baked);
		part.setPos(pose.x(), pose.y(), pose.z());
		part.xRot = pose.xRot();
		part.yRot = pose.yRot();
		part.zRot = pose.zRot();
		return part;
	}
}
