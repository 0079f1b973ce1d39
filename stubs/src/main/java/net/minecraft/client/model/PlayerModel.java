package net.minecraft.client.model;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.PlayerModel: the humanoid parts plus the sleeves.

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
	public final ModelPart rightSleeve = new ModelPart(), leftSleeve = new ModelPart();

	public PlayerModel(boolean slim) {
		super(5);
		if (slim) { rightArm.y = leftArm.y = 2.5f; }
	}
}
