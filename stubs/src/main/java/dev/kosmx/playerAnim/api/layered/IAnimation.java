package dev.kosmx.playerAnim.api.layered;

// Stand-in for playerAnimator's IAnimation: something playing on a player's animation stack.
public interface IAnimation {
	boolean isActive();

	default void tick() {}
}
