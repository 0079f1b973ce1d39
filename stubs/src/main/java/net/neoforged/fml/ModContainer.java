package net.neoforged.fml;

// Stand-in for FancyModLoader's net.neoforged.fml.ModContainer: the mod's id and its registered configs.

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;
	public final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

	public ModContainer(String modId) { this.modId = modId; }

	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		if (configs.putIfAbsent(type, spec) != null) throw new IllegalStateException(type + " config of " + modId + " registered twice");
	}

	// Stand-in: loads <dir>/<modid>-<type>.toml into each spec (defaults where the file or an entry is missing or invalid).
	public void loadConfigs(Path configDir) {
		configs.forEach((type, spec) -> spec.load(configDir.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml")));
	}
}
