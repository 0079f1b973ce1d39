package net.minecraft.client;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping (input): keeps its key, down state and click count.

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class KeyMapping {
	public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
	private final String name;
	private final InputConstants.Key key;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int key, String category) {
		this.name = name;
		this.key = key == -1 ? InputConstants.UNKNOWN : type.getOrCreate(key);
		ALL.put(name, this);
	}

	public String getName() { return name; }
	public InputConstants.Key getKey() { return key; }
	public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }
	public boolean isDown() { return down; }
	public Component getTranslatedKeyMessage() { return key.getDisplayName(); }
	public boolean isActiveAndMatches(InputConstants.Key k) { return !isUnbound() && key.equals(k); }

	public void setDown(boolean value) {
		// Each press counts a click here; Minecraft's setDown only stores the state, and clicks
		// come from KeyMapping.click.
		if (value && !down) clickCount++;
		down = value;
		InputConstants.setHeld(key, value);
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public static void releaseAll() { for (KeyMapping k : ALL.values()) k.down = false; }
}
