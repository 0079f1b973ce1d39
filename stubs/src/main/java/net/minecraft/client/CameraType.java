package net.minecraft.client;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.CameraType: the three views.
public enum CameraType {
	FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

	public boolean isFirstPerson() { return this == FIRST_PERSON; }
}
