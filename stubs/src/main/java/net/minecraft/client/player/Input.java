package net.minecraft.client.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.Input (keyboard input): movement read from the key mappings.

import net.minecraft.client.Options;

public class Input {
	public float leftImpulse, forwardImpulse;
	public boolean up, down, left, right, jumping, shiftKeyDown;

	public void tick(Options o) {
		up = o.keyUp.isDown();
		down = o.keyDown.isDown();
		left = o.keyLeft.isDown();
		right = o.keyRight.isDown();
		jumping = o.keyJump.isDown();
		shiftKeyDown = o.keyShift.isDown();
		forwardImpulse = up == down ? 0 : up ? 1 : -1;
		leftImpulse = left == right ? 0 : left ? 1 : -1;
	}
}
