package dev.kosmx.playerAnim.api.layered;

// Stand-in for playerAnimator's IActualAnimation: an animation with first-person settings.

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

public interface IActualAnimation<T extends IActualAnimation<T>> extends IAnimation {
	T setFirstPersonMode(FirstPersonMode mode);
	T setFirstPersonConfiguration(FirstPersonConfiguration config);
}
