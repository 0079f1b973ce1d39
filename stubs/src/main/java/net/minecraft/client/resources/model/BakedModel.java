package net.minecraft.client.resources.model;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.model.BakedModel: a loaded model (no geometry here).
public interface BakedModel {
}
