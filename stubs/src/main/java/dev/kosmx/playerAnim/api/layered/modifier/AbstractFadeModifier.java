package dev.kosmx.playerAnim.api.layered.modifier;

// Stand-in for playerAnimator's AbstractFadeModifier: a cross-fade (nothing is blended here).

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier {
	public static AbstractFadeModifier standardFadeIn(int length, Ease ease) { return new AbstractFadeModifier() {}; }
}
