package com.alvevo.authcore.client;

// Stand-in for Re:Auth core's com.alvevo.authcore.client.Keybinds (library): the five slot key mappings.
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class Keybinds {
	private static final int[] KEYS = {82, 90, 67, 86, 66};
	public static final KeyMapping[] SLOTS = new KeyMapping[KEYS.length];

	static {
		for (int i = 0; i < KEYS.length; i++)
			SLOTS[i] = new KeyMapping("key.reauthcore.slot_" + (i + 1), InputConstants.Type.KEYSYM, KEYS[i], "key.categories.reauthcore");
	}

	private Keybinds() {}
}
