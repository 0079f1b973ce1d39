package dev.kosmx.playerAnim.core.util;

// Stand-in for playerAnimator's Ease: easing curves by name.
public enum Ease {
	LINEAR, INOUTSINE
}
