package dev.kosmx.playerAnim.core.data;

// Stand-in for playerAnimator's KeyframeAnimation: a named animation and its length in ticks (no keyframes here).

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;

public class KeyframeAnimation implements IPlayable {
	public final String name;
	public final int endTick;

	public KeyframeAnimation(String name, int endTick) { this.name = name; this.endTick = endTick; }

	public IAnimation playAnimation() { return new KeyframeAnimationPlayer(this); }
}
