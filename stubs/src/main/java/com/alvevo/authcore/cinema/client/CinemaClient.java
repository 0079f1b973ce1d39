package com.alvevo.authcore.cinema.client;

// Stand-in for Re:Auth core's com.alvevo.authcore.cinema.client.CinemaClient (library): keeps client cue handlers taking JSON data.
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonObject;

public final class CinemaClient {
	private static final Map<String, List<Consumer<JsonObject>>> HANDLERS = new HashMap<>();

	private CinemaClient() {}

	public static void on(String cue, Consumer<JsonObject> handler) { HANDLERS.computeIfAbsent(cue, k -> new ArrayList<>()).add(handler); }
}
