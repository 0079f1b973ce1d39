package net.neoforged.api.distmarker;

// Stand-in for NeoForge 21.1's net.neoforged.api.distmarker.Dist: the two sides.
public enum Dist {
	CLIENT, DEDICATED_SERVER
}
