package net.neoforged.fml.config;

// Stand-in for FancyModLoader's net.neoforged.fml.config.ModConfig: only the config kinds.
public final class ModConfig {
	private ModConfig() {}

	public enum Type { COMMON, CLIENT, SERVER }
}
