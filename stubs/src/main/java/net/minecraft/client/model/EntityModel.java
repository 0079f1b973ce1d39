package net.minecraft.client.model;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.EntityModel: base of the entity models.

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
