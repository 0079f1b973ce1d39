package net.minecraft.client.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.LocalPlayer: the client's own player; its input follows the keys.

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
	public Input input = new Input();

	public LocalPlayer(ClientLevel level, String name) { super(level, name); }

	@Override
	public void tick() {
		input.tick(Minecraft.getInstance().options);
		NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
		setShiftKeyDown(input.shiftKeyDown);
		// Only zza is set; Minecraft's also copies leftImpulse to xxa and jumping.
		zza = input.forwardImpulse;
		super.tick();
	}
}
