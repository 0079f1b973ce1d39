package dev.kosmx.playerAnim.api;

// Stand-in for playerAnimator's IPlayable: animation data that can start a playing animation.

import dev.kosmx.playerAnim.api.layered.IAnimation;

public interface IPlayable {
	IAnimation playAnimation();
}
