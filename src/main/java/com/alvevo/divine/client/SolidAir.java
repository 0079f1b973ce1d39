package com.alvevo.divine.client;

import com.alvevo.divine.DP;
import com.alvevo.divine.DivineConfig;
import com.alvevo.divine.Held;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * While air dashing, holds the local player up on an invisible floor at the height where they
 * last stood; sneaking lowers it. Before the player's tick, downward motion is stopped at the
 * floor; after it, the player is put back on the floor if the move took them below it.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class SolidAir {

	private static boolean on;
	/** Height the player is held at. */
	private static double floor;
	/** Vertical velocity from the previous tick, to spot the apex of a jump. */
	private static double lastVy;

	private SolidAir() {}

	/** Turns the floor on or off and anchors it at the player's current height. */
	static void set(boolean value) {
		on = value;
		LocalPlayer p = Minecraft.getInstance().player;
		// Without a player the floor keeps its previous height.
		if (p != null) floor = p.getY();
	}

	public static boolean active() { return on; }

	@SubscribeEvent
	public static void onTickPre(PlayerTickEvent.Pre event) {
		LocalPlayer p = mine(event.getEntity());
		if (p != null) start(p);
	}

	@SubscribeEvent
	public static void onTickPost(PlayerTickEvent.Post event) {
		LocalPlayer p = mine(event.getEntity());
		if (p != null) end(p);
	}

	/** The local player if the floor applies this tick, else null. Clears {@link #on} once the air dash is over. */
	private static LocalPlayer mine(Player player) {
		var mc = Minecraft.getInstance();
		// Acts only for the local player's own tick events.
		if (!on || player != mc.player || !(player instanceof LocalPlayer p)) return null;
		// Air dash gone, dead, spectating or flying: turn off.
		if (!Held.has(p, DP.AIR_DASHING) || p.isDeadOrDying() || p.isSpectator()
			|| p.getAbilities().flying) {
			on = false;
			return null;
		}
		// In water or lava, riding or gliding: no floor, but keep it following the player.
		if (p.isInWater() || p.isInLava() || p.isPassenger() || p.isFallFlying()) {
			floor = p.getY();
			return null;
		}
		return p;
	}

	/** Before the tick: stop downward motion at the floor. */
	private static void start(LocalPlayer p) {
		// On the ground the floor follows the feet.
		if (p.onGround()) { floor = p.getY(); return; }
		Vec3 v = p.getDeltaMovement();
		// At the apex of a jump with jump held, the floor moves up to the current height.
		if (lastVy > 0 && v.y <= 0 && p.input.jumping) floor = p.getY();
		lastVy = v.y;
		// Sneaking lowers the floor.
		if (p.isShiftKeyDown()) floor -= DivineConfig.v("air_dashing.descent");
		// The 0.001 margin catches a player resting on the floor; sneaking skips the hold so they
		// sink.
		if (p.getY() <= floor + 0.001 && v.y <= 0 && !p.isShiftKeyDown()) {
			p.setDeltaMovement(v.x, 0, v.z);
			// Marks the player as standing so this tick moves them like on the ground.
			p.setOnGround(true);
			p.fallDistance = 0;
		}
	}

	/** After the tick: put the player back on the floor if this tick's move dropped them below it. */
	private static void end(LocalPlayer p) {
		Vec3 v = p.getDeltaMovement();
		// Catches a move that passed below the floor within one tick.
		if (p.getY() < floor) {
			p.setPos(p.getX(), floor, p.getZ());
			// Keeps upward velocity and drops only the downward part.
			p.setDeltaMovement(v.x, Math.max(0, v.y), v.z);
			// While sneaking the ground state is left alone.
			if (!p.isShiftKeyDown()) p.setOnGround(true);
			p.fallDistance = 0;
		}
	}
}
