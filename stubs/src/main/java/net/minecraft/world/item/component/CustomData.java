package net.minecraft.world.item.component;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.component.CustomData (host program): an immutable copy of a compound tag.

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());
	private final CompoundTag tag;

	private CustomData(CompoundTag tag) { this.tag = tag; }

	public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
	public CompoundTag copyTag() { return tag.copy(); }
	@Override public boolean equals(Object o) { return o instanceof CustomData c && c.tag.equals(tag); }
	@Override public int hashCode() { return tag.hashCode(); }
	@Override public String toString() { return tag.toString(); }
}
