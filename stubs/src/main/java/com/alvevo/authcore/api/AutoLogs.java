package com.alvevo.authcore.api;

// Stand-in for Re:Auth core's com.alvevo.authcore.api.AutoLogs (library): log lines go to the player as system messages.
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class AutoLogs {
	private AutoLogs() {}

	public static void chat(ServerPlayer p, Component line) { p.sendSystemMessage(line); }
}
