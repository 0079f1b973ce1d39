package net.minecraft.nbt;

// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.CompoundTag (host program): a map of names to tags or plain numbers/booleans.

import java.util.*;

public class CompoundTag implements Tag {
	private final Map<String, Object> map = new LinkedHashMap<>();

	@Override public byte getId() { return TAG_COMPOUND; }
	public boolean contains(String k) { return map.containsKey(k); }
	public void remove(String k) { map.remove(k); }
	public Tag put(String k, Tag t) { map.put(k, t); return t; }
	public void putInt(String k, int v) { map.put(k, v); }
	public void putLong(String k, long v) { map.put(k, v); }
	public void putBoolean(String k, boolean v) { map.put(k, (byte) (v ? 1 : 0)); }
	private Number num(String k) { return map.get(k) instanceof Number n ? n : 0; }
	public int getInt(String k) { return num(k).intValue(); }
	public long getLong(String k) { return num(k).longValue(); }
	public boolean getBoolean(String k) { return num(k).byteValue() != 0; }
	public CompoundTag getCompound(String k) { return map.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
	public ListTag getList(String k, int type) { return map.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag(); }
	/**
	 * Gives Java map text such as {a=1} here, not the game's SNBT form, so an int and a long
	 * holding the same number print alike.
	 */
	@Override public String getAsString() { return map.toString(); }
	@Override public String toString() { return getAsString(); }
	@Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.map.equals(map); }
	@Override public int hashCode() { return map.hashCode(); }

	@Override
	public CompoundTag copy() {
		CompoundTag c = new CompoundTag();
		map.forEach((k, v) -> c.map.put(k, v instanceof Tag t ? t.copy() : v));
		return c;
	}
}
