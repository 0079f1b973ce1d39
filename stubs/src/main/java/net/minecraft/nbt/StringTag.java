package net.minecraft.nbt;

// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.StringTag (host program): a string value.
public record StringTag(String value) implements Tag {
	public static StringTag valueOf(String s) { return new StringTag(s); }
	@Override public byte getId() { return TAG_STRING; }
	@Override public StringTag copy() { return this; }
	@Override public String getAsString() { return value; }
}
