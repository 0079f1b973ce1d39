package net.minecraft.client.model.geom.builders;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.builders.CubeDeformation: how much a cube grows.
public record CubeDeformation(float grow) {
}
