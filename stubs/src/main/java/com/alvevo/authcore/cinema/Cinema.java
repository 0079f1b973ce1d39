package com.alvevo.authcore.cinema;

// Stand-in for Re:Auth core's com.alvevo.authcore.cinema.Cinema (library): keeps cue handlers; no scene data here, so play throws.
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public final class Cinema {
	private static final Map<String, List<Consumer<Ctx>>> CUES = new HashMap<>();

	private Cinema() {}

	public record Ctx(ServerPlayer viewer) {}

	public static void on(String cue, Consumer<Ctx> handler) { CUES.computeIfAbsent(cue, k -> new ArrayList<>()).add(handler); }

	public static void play(ServerPlayer viewer, String scene, Map<String, ?> bindings) {
		throw new UnsupportedOperationException("no cinema scene data for " + scene);
	}

	public static boolean cue(String cue, ServerPlayer viewer) {
		List<Consumer<Ctx>> hs = CUES.getOrDefault(cue, List.of());
		for (Consumer<Ctx> h : List.copyOf(hs)) h.accept(new Ctx(viewer));
		return !hs.isEmpty();
	}
}
