package com.alvevo.authcore.client;

// Stand-in for Re:Auth core's com.alvevo.authcore.client.Shaders (library, renderer side): whether a shader pack is in use (none unless set).
public final class Shaders {
	private Shaders() {}

	public static boolean inUse;

	public static boolean inUse() { return inUse; }
}
