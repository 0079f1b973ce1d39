package dev.kosmx.playerAnim.api.layered.modifier;

// Stand-in for playerAnimator's AbstractFadeModifier: a cross-fade of a length and an easing.

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier {
	public final int length;
	public final Ease ease;

	protected AbstractFadeModifier(int length, Ease ease) { this.length = length; this.ease = ease; }

	public static AbstractFadeModifier standardFadeIn(int length, Ease ease) { return new AbstractFadeModifier(length, ease) {}; }
}
