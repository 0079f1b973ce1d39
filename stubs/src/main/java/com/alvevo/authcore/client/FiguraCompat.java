package com.alvevo.authcore.client;

// Stand-in for Re:Auth core's com.alvevo.authcore.client.FiguraCompat (library, renderer side): no Figura here; keeps aim hooks.
import java.util.HashMap;
import java.util.Map;

import org.joml.Vector3f;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;

public final class FiguraCompat {
	private static final Map<String, ArmAim> ARM_AIMS = new HashMap<>();

	private FiguraCompat() {}

	@FunctionalInterface
	public interface ArmAim { Vector3f[] aim(AbstractClientPlayer player, float partial); }

	public static void registerArmAim(String id, ArmAim aim) { ARM_AIMS.put(id, aim); }
	public static boolean hidesArms(Entity e) { return false; }
}
