package net.minecraft.network.chat;

// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component (host program): text with style and siblings.

import java.util.List;

public interface Component {
	List<Component> getSiblings();
	MutableComponent copy();
	// Stand-in: this node's own text (literal, or the translated and formatted key).
	String contentString();

	default String getString() {
		StringBuilder sb = new StringBuilder(contentString());
		for (Component c : getSiblings()) sb.append(c.getString());
		return sb.toString();
	}

	static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
	static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
	static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
	static MutableComponent empty() { return literal(""); }
}
