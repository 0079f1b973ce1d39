/*
 * Loads values straight from a given TOML path when asked, unlike NeoForge, which tracks the file,
 * creates it when missing and saves corrected values back to it.
 */
package net.neoforged.neoforge.common;

// Stand-in for NeoForge 21.1's ModConfigSpec: defaults, ranges, comments; values loaded from a TOML file (night-config).

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ModConfigSpec {
	public final Map<String, ConfigValue<?>> values;
	public final Map<String, String> comments;
	boolean loaded;

	ModConfigSpec(Map<String, ConfigValue<?>> values, Map<String, String> comments) {
		this.values = values;
		this.comments = comments;
	}

	// Stand-in: reads the TOML file if it exists; each value takes the file's entry when valid, else its default.
	public void load(Path file) {
		UnmodifiableConfig cfg = null;
		if (file != null && Files.isRegularFile(file)) {
			try (Reader r = Files.newBufferedReader(file)) {
				cfg = new TomlParser().parse(r);
			} catch (Exception e) {
				throw new IllegalStateException("Bad config file " + file, e);
			}
		}
		for (ConfigValue<?> v : values.values()) v.load(cfg == null ? null : cfg.get(v.path));
		loaded = true;
	}

	public static class ConfigValue<T> {
		final List<String> path;
		final T def;
		final Predicate<Object> ok;
		ModConfigSpec spec;
		T value;

		ConfigValue(List<String> path, T def, Predicate<Object> ok) {
			this.path = path;
			this.def = def;
			this.ok = ok;
			this.value = def;
		}

		public T get() {
			if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
			return value;
		}

		@SuppressWarnings("unchecked")
		T convert(Object raw) { return (T) raw; }

		void load(Object raw) { value = raw != null && ok.test(raw) ? convert(raw) : def; }
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(List<String> path, boolean def) { super(path, def, o -> o instanceof Boolean); }
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(List<String> path, double def, double min, double max) {
			super(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
		}

		@Override
		Double convert(Object raw) { return ((Number) raw).doubleValue(); }
	}

	public static class Builder {
		private final List<String> current = new ArrayList<>();
		private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
		private final Map<String, String> comments = new LinkedHashMap<>();
		private String comment;

		public Builder comment(String... lines) {
			comment = String.join("\n", lines);
			return this;
		}

		public Builder push(String path) {
			current.addAll(Arrays.asList(path.split("\\.")));
			takeComment(String.join(".", current));
			return this;
		}

		public Builder pop() { return pop(1); }

		public Builder pop(int count) {
			if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + current.size() + " exist");
			for (int i = 0; i < count; i++) current.remove(current.size() - 1);
			return this;
		}

		public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def)); }

		public <T> ConfigValue<T> define(String name, T def, Predicate<Object> validator) {
			return add(new ConfigValue<>(path(name), def, validator));
		}

		public DoubleValue defineInRange(String name, double def, double min, double max) {
			return add(new DoubleValue(path(name), def, min, max));
		}

		public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> element) {
			return add(new ConfigValue<>(path(name), def, o -> o instanceof List<?> l && l.stream().allMatch(element)));
		}

		public ModConfigSpec build() {
			ModConfigSpec spec = new ModConfigSpec(values, comments);
			for (ConfigValue<?> v : values.values()) v.spec = spec;
			return spec;
		}

		private List<String> path(String name) {
			List<String> p = new ArrayList<>(current);
			p.addAll(Arrays.asList(name.split("\\.")));
			return List.copyOf(p);
		}

		private <V extends ConfigValue<?>> V add(V v) {
			String key = String.join(".", v.path);
			if (values.containsKey(key)) throw new IllegalArgumentException("Config value " + key + " defined twice");
			values.put(key, v);
			takeComment(key);
			return v;
		}

		private void takeComment(String key) {
			if (comment != null) comments.put(key, comment);
			comment = null;
		}
	}
}
