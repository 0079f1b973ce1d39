package com.alvevo.authcore;

// Stand-in for Re:Auth core's com.alvevo.authcore.Madness (library): keeps the registered lapse resistances and multiplies them.
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.world.entity.player.Player;

public final class Madness {
	private static final List<ToDoubleFunction<Player>> RESISTANCES = new ArrayList<>();

	private Madness() {}

	public static void registerLapseResistance(ToDoubleFunction<Player> factor) { RESISTANCES.add(factor); }

	public static double lapseFactor(Player p) {
		double f = 1.0;
		for (ToDoubleFunction<Player> r : RESISTANCES) f *= r.applyAsDouble(p);
		return f;
	}
}
