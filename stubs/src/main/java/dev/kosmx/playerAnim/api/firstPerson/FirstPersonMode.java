package dev.kosmx.playerAnim.api.firstPerson;

// Stand-in for playerAnimator's FirstPersonMode: how an animation shows in first person.
public enum FirstPersonMode {
	NONE, DISABLED, THIRD_PERSON_MODEL
}
