package net.minecraft.nbt;

// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.Tag (host program): a data value with a type id.
public interface Tag {
	int TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

	byte getId();
	Tag copy();
	String getAsString();
}
