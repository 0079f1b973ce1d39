package com.alvevo.divine;

import com.alvevo.authcore.divine.DivineRoll;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.network.PacketDistributor;

/** Boots the game once per JVM and hands each test a fresh local player. */
public final class Game {
	/**
	 * Booted once, when the class is first used; every test in the JVM shares this one game, so
	 * state a test leaves behind reaches the next.
	 */
	public static final Launcher L = Launcher.boot();
	private static int players;

	private Game() {
	}

	/** A new single-player session: a fresh local player standing at 0.5 64 0.5, nothing sent yet. */
	public static ServerPlayer fresh() {
		// The counter makes every player name unique across tests. Prefix increment means the
		// first is Tester1.
		ServerPlayer p = L.local("Tester" + ++players);
		p.setOnGround(true);
		// The send log is wiped only here, not in other(), so fx() and judged() see just what was
		// sent since this fresh().
		PacketDistributor.SENT.clear();
		return p;
	}

	/** Another player on the server, beside the local one. */
	public static ServerPlayer other() {
		ServerPlayer p = L.login("Other" + ++players);
		p.setOnGround(true);
		return p;
	}

	public static void grant(ServerPlayer p, DP... dps) {
		for (DP dp : dps) DivineRoll.grant(p, dp.protection(), false, true);
	}

	public static void tick(int n) {
		L.tick(n);
	}

	/** A new entity of the type in the player's level, at x y z. */
	public static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer near, double x, double y, double z) {
		T e = type.create(near.level());
		e.setPos(x, y, z);
		near.level().addFreshEntity(e);
		return e;
	}

	/** The fx payloads of this kind sent since the session began. */
	public static List<DivineNet.FxMsg> fx(String kind) {
		return PacketDistributor.SENT.stream().map(PacketDistributor.Sent::payload)
				.filter(m -> m instanceof DivineNet.FxMsg f && f.kind().equals(kind))
				.map(m -> (DivineNet.FxMsg) m).toList();
	}

	/** Runs the check with a shipped resource (a path on the class path) taken away, then puts it back. */
	public static void without(String resource, Runnable check) throws Exception {
		// The leading slash resolves from the class path root. Turning the URI into a Path works
		// only while the resource is a plain file on disk.
		Path file = Path.of(Game.class.getResource("/" + resource).toURI());
		Path aside = file.resolveSibling(file.getFileName() + ".away");
		Files.move(file, aside);
		try {
			check.run();
		} finally {
			// Runs even when the check throws, so the resource is always put back for later tests.
			Files.move(aside, file);
		}
	}

	/** Everything the player was told in chat, as text. */
	public static String said(ServerPlayer p) {
		return p.messages.stream().map(Component::getString).collect(Collectors.joining("\n"));
	}
}
