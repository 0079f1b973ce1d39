package com.alvevo.authcore.client;

// Stand-in for Re:Auth core's com.alvevo.authcore.client.Shaders (library, renderer side): no shader pack is in use.
public final class Shaders {
	private Shaders() {}

	public static boolean inUse() { return false; }
}
