package net.minecraft.server.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.TicketType (host program): a named chunk ticket kind.
import java.util.Comparator;

public class TicketType<T> {
	private final String name;
	private final Comparator<T> comparator;

	private TicketType(String name, Comparator<T> comparator) {
		this.name = name;
		this.comparator = comparator;
	}

	public static <T> TicketType<T> create(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator); }
	@Override public String toString() { return name; }
}
