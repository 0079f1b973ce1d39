package net.minecraft.world.damagesource;

// Stand-in for Minecraft 1.21.1's DamageType (host program): the message id.
public record DamageType(String msgId) {}
