package dev.kosmx.playerAnim.api.firstPerson;

// Stand-in for playerAnimator's FirstPersonConfiguration: which arms show in first person.
public class FirstPersonConfiguration {
	public boolean showRightArm, showLeftArm;

	public FirstPersonConfiguration setShowRightArm(boolean v) { showRightArm = v; return this; }
	public FirstPersonConfiguration setShowLeftArm(boolean v) { showLeftArm = v; return this; }
}
