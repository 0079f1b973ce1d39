package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's ViewportEvent: camera and fog settings of a frame, changeable by listeners.

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ViewportEvent extends Event {
	private final Camera camera;
	private final double partial;

	protected ViewportEvent(Camera camera, double partial) { this.camera = camera; this.partial = partial; }

	public Camera getCamera() { return camera; }
	public double getPartialTick() { return partial; }

	public static class RenderFog extends ViewportEvent implements ICancellableEvent {
		private final FogRenderer.FogMode mode;
		private float near, far;

		public RenderFog(Camera camera, double partial, FogRenderer.FogMode mode, float near, float far) { super(camera, partial); this.mode = mode; this.near = near; this.far = far; }

		public FogRenderer.FogMode getMode() { return mode; }
		public float getNearPlaneDistance() { return near; }
		public float getFarPlaneDistance() { return far; }
		public void setNearPlaneDistance(float d) { near = d; }
		public void setFarPlaneDistance(float d) { far = d; }
	}

	/**
	 * Carries only pitch and roll, while NeoForge's event also has yaw.
	 */
	public static class ComputeCameraAngles extends ViewportEvent {
		private float pitch, roll;

		public ComputeCameraAngles(Camera camera, double partial, float pitch, float roll) { super(camera, partial); this.pitch = pitch; this.roll = roll; }

		public float getPitch() { return pitch; }
		public float getRoll() { return roll; }
		public void setPitch(float v) { pitch = v; }
		public void setRoll(float v) { roll = v; }
	}
}
