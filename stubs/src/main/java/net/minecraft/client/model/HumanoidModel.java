package net.minecraft.client.model;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.HumanoidModel: the body parts at their rest pivots.

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
	public final ModelPart body = new ModelPart(), rightArm = new ModelPart(), leftArm = new ModelPart();

	public HumanoidModel(float armX) {
		rightArm.x = -armX;
		leftArm.x = armX;
		rightArm.y = leftArm.y = 2;
	}
}
