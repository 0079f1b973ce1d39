package net.minecraft.client.model.geom;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.ModelPart: pivot, rotation, visibility and children; draws nothing.

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;

public class ModelPart {
	public float x, y, z, xRot, yRot, zRot;
	public boolean visible = true;
	private final Map<String, ModelPart> children;

	public ModelPart(Map<String, ModelPart> children) { this.children = children; }
	public ModelPart() { this(Map.of()); }

	public ModelPart getChild(String name) {
		ModelPart p = children.get(name);
		if (p == null) throw new NoSuchElementException("Can't find part " + name);
		return p;
	}

	public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

	public void translateAndRotate(PoseStack pose) {
		pose.translate(x / 16f, y / 16f, z / 16f);
		// No scale step here; Minecraft's also applies the part's xScale, yScale and zScale.
		if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
	}

	public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) {}
}
