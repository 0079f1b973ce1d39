package net.neoforged.neoforge.common.util;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.util.TriState.
public enum TriState {
	TRUE, DEFAULT, FALSE
}
