package net.minecraft.client;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.Options: the vanilla key mappings the mod reads, the view and hideGui.

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
	private static final InputConstants.Type K = InputConstants.Type.KEYSYM;
	public final KeyMapping keyUp = new KeyMapping("key.forward", K, InputConstants.KEY_W, "key.categories.movement");
	public final KeyMapping keyLeft = new KeyMapping("key.left", K, InputConstants.KEY_A, "key.categories.movement");
	public final KeyMapping keyDown = new KeyMapping("key.back", K, InputConstants.KEY_S, "key.categories.movement");
	public final KeyMapping keyRight = new KeyMapping("key.right", K, InputConstants.KEY_D, "key.categories.movement");
	public final KeyMapping keyJump = new KeyMapping("key.jump", K, InputConstants.KEY_SPACE, "key.categories.movement");
	/**
	 * Sneak and sprint are plain mappings here, with no toggle mode, unlike Minecraft, where both
	 * are ToggleKeyMapping instances that follow the toggle options.
	 */
	public final KeyMapping keyShift = new KeyMapping("key.sneak", K, InputConstants.KEY_LSHIFT, "key.categories.movement");
	public final KeyMapping keySprint = new KeyMapping("key.sprint", K, InputConstants.KEY_LCONTROL, "key.categories.movement");
	public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
	public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
	public boolean hideGui;
	private CameraType cameraType = CameraType.FIRST_PERSON;

	public CameraType getCameraType() { return cameraType; }
	public void setCameraType(CameraType type) { cameraType = type; }
}
