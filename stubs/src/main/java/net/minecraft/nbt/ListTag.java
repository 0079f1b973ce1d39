package net.minecraft.nbt;

// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ListTag (host program): a list of tags.

import java.util.ArrayList;

/**
 * Accepts tags of mixed types, unlike the game's list, which throws when a tag's type differs from
 * the list's.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
	@Override public byte getId() { return TAG_LIST; }
	public int getElementType() { return isEmpty() ? 0 : get(0).getId(); }
	public String getString(int i) { return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.value() : ""; }
	@Override public String getAsString() { return toString(); }

	@Override
	public ListTag copy() {
		ListTag l = new ListTag();
		for (Tag t : this) l.add(t.copy());
		return l;
	}
}
