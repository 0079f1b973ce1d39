package dev.kosmx.playerAnim.api.layered;

// Stand-in for playerAnimator's ModifierLayer: keeps the animation it was told to play (and the fade it was given).

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
	private T animation;
	public AbstractFadeModifier lastFade;

	public T getAnimation() { return animation; }
	public void replaceAnimationWithFade(AbstractFadeModifier fade, T next) { lastFade = fade; animation = next; }
	public boolean isActive() { return animation != null && animation.isActive(); }
	public void tick() { if (animation != null) animation.tick(); }
}
