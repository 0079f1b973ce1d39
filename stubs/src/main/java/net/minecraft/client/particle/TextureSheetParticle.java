package net.minecraft.client.particle;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.particle.TextureSheetParticle: a sized billboard; sprite picks kept plain.

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends Particle {
	protected float quadSize = 0.1f;
	protected SpriteSet sprite;

	protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) { super(level, x, y, z, dx, dy, dz); }

	public float getQuadSize(float partialTick) { return quadSize; }
	public void setSpriteFromAge(SpriteSet sprites) { sprite = sprites; }
	public void pickSprite(SpriteSet sprites) { sprite = sprites; }
	/**
	 * Fixed 0 to 1; Minecraft's UVs come from the chosen sprite.
	 */
	protected float getU0() { return 0; }
	protected float getU1() { return 1; }
	protected float getV0() { return 0; }
	protected float getV1() { return 1; }

	@Override
	public void render(VertexConsumer buffer, Camera camera, float partial) {
		float s = getQuadSize(partial);
		// Corners spread only along x; Minecraft's quad is turned to face the camera.
		for (int i = 0; i < 4; i++) buffer.addVertex((float) (x - camera.getPosition().x) + (i < 2 ? -s : s), (float) (y - camera.getPosition().y), (float) (z - camera.getPosition().z))
				.setUv(i < 2 ? getU0() : getU1(), i % 2 == 0 ? getV0() : getV1()).setColor(rCol, gCol, bCol, alpha).setLight(getLightColor(partial));
	}
}
