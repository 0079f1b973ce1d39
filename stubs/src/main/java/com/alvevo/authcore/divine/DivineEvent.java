package com.alvevo.authcore.divine;

// Stand-in for Re:Auth core's com.alvevo.authcore.divine.DivineEvent (library): grant/revoke/discover events on NeoForge.EVENT_BUS.
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public abstract class DivineEvent extends Event {
	private final ServerPlayer player;
	private final DivineProtection protection;

	protected DivineEvent(ServerPlayer player, DivineProtection protection) {
		this.player = player;
		this.protection = protection;
	}

	public ServerPlayer player() { return player; }
	public DivineProtection protection() { return protection; }

	public static class Granted extends DivineEvent {
		private final boolean awakening;

		public Granted(ServerPlayer player, DivineProtection protection, boolean awakening) {
			super(player, protection);
			this.awakening = awakening;
		}

		public boolean awakening() { return awakening; }
	}

	public static class Revoked extends DivineEvent {
		public Revoked(ServerPlayer player, DivineProtection protection) { super(player, protection); }
	}

	public static class Discovered extends DivineEvent {
		public Discovered(ServerPlayer player, DivineProtection protection) { super(player, protection); }
	}
}
