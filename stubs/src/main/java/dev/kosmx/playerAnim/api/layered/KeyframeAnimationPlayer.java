package dev.kosmx.playerAnim.api.layered;

// Stand-in for playerAnimator's KeyframeAnimationPlayer: plays its data for its length, counting ticks.

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IActualAnimation<KeyframeAnimationPlayer> {
	public final KeyframeAnimation data;
	public int tick;
	public FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
	public FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

	public KeyframeAnimationPlayer(KeyframeAnimation data) { this.data = data; }

	/**
	 * Active only until the count passes endTick, and it never loops, unlike playerAnimator, which
	 * loops infinite animations.
	 */
	public boolean isActive() { return tick <= data.endTick; }
	public void tick() { tick++; }
	public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) { firstPersonMode = mode; return this; }
	public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration c) { firstPersonConfiguration = c; return this; }
}
