package net.minecraft.network.chat;

// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.MutableComponent (host program): literal or translatable text; keys resolve from assets/*/lang/en_us.json.

import com.google.gson.JsonParser;
import java.io.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

/**
 * Has no equals override, so two components with the same text compare unequal here; the game's
 * MutableComponent compares content, style and siblings.
 */
public class MutableComponent implements Component {
	private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
	private static Map<String, String> lang;
	private final String text, key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	// Stand-in: the translation key (null for literal text) and its arguments.
	@Override public List<Component> getSiblings() { return siblings; }
	public MutableComponent setStyle(Style s) { style = s; return this; }
	public MutableComponent withStyle(Style s) { return setStyle(s); }
	public MutableComponent withStyle(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }
	public MutableComponent append(Component c) { siblings.add(c); return this; }
	@Override public String toString() { return getString(); }

	@Override
	public MutableComponent copy() {
		MutableComponent c = new MutableComponent(text, key, args).setStyle(style);
		for (Component s : siblings) c.append(s.copy());
		return c;
	}

	@Override
	public String contentString() {
		if (key == null) return text;
		String f = lang().get(key);
		if (f == null) return key;
		Matcher m = ARG.matcher(f);
		StringBuilder sb = new StringBuilder();
		int n = 0;
		while (m.find()) {
			String r = "%";
			if (!m.group(2).equals("%")) {
				// Any letter after % takes an argument, and a missing argument becomes empty text;
				// the game accepts only %s and %% and otherwise shows the raw pattern.
				int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : n++;
				r = i < args.length ? (args[i] instanceof Component c ? c.getString() : String.valueOf(args[i])) : "";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		return m.appendTail(sb).toString();
	}

	/**
	 * Read once and kept for the whole run, never reloaded when the language would change.
	 */
	static synchronized Map<String, String> lang() {
		if (lang != null) return lang;
		Map<String, String> m = new HashMap<>();
		try {
			ClassLoader cl = MutableComponent.class.getClassLoader();
			for (URL u : Collections.list(cl.getResources("assets"))) {
				if (u.getProtocol().equals("file")) {
					File[] dirs = new File(u.toURI()).listFiles();
					if (dirs != null) for (File d : dirs) {
						File f = new File(d, "lang/en_us.json");
						if (f.isFile()) try (InputStream in = new FileInputStream(f)) { read(m, in); }
					}
				} else if (u.openConnection() instanceof JarURLConnection c) {
					JarFile j = c.getJarFile();
					for (JarEntry e : Collections.list(j.entries()))
						if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) try (InputStream in = j.getInputStream(e)) { read(m, in); }
				}
			}
			for (URL u : Collections.list(cl.getResources("assets/reauthdivine/lang/en_us.json")))
				try (InputStream in = u.openStream()) { read(m, in); }
		} catch (Exception e) {
			// no lang files: keys stay as they are
		}
		return lang = m;
	}

	private static void read(Map<String, String> m, InputStream in) {
		JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
				.forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
	}
}
