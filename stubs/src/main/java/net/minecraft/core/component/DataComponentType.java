package net.minecraft.core.component;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponentType (host program): a typed key of item data.
public final class DataComponentType<T> {
	private final String name;

	public DataComponentType(String name) { this.name = name; }

	@Override public String toString() { return "minecraft:" + name; }
}
