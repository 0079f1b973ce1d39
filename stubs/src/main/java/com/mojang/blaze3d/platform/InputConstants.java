package com.mojang.blaze3d.platform;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.InputConstants (input): key codes; the keys held down are kept here.

import java.util.HashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;

public class InputConstants {
	public static final int KEY_SPACE = 32, KEY_A = 65, KEY_D = 68, KEY_G = 71, KEY_H = 72, KEY_S = 83, KEY_W = 87, KEY_X = 88;
	public static final int KEY_LSHIFT = 340, KEY_LCONTROL = 341;
	public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);
	static final Set<Key> HELD = new HashSet<>();

	public static Key getKey(int keysym, int scancode) { return keysym == -1 ? UNKNOWN : Type.KEYSYM.getOrCreate(keysym); }
	/**
	 * Unlike the game's, which asks GLFW for the window's key state, this ignores the window and
	 * reads only keys set through setHeld.
	 */
	public static boolean isKeyDown(long window, int key) { return HELD.contains(Type.KEYSYM.getOrCreate(key)); }
	public static void setHeld(Key key, boolean down) { if (down) HELD.add(key); else HELD.remove(key); }

	public enum Type {
		KEYSYM, SCANCODE, MOUSE;

		public Key getOrCreate(int value) { return new Key(this, value); }
	}

	public record Key(Type getType, int getValue) {
		public Component getDisplayName() { return Component.literal(getValue < 0 ? "" : label()); }
		private String label() { return getValue > 32 && getValue < 127 && getType != Type.MOUSE ? String.valueOf((char) getValue) : String.valueOf(getValue); }
	}
}
