/*
 * Holds a result and an object but, unlike the game's class, has no getters for them.
 */
package net.minecraft.world;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.InteractionResultHolder (host program): result plus object.
public class InteractionResultHolder<T> {
	private final InteractionResult result;
	private final T object;

	public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }
	public static <T> InteractionResultHolder<T> pass(T o) { return new InteractionResultHolder<>(InteractionResult.PASS, o); }
	public static <T> InteractionResultHolder<T> sidedSuccess(T o, boolean client) { return new InteractionResultHolder<>(client ? InteractionResult.SUCCESS : InteractionResult.CONSUME, o); }
}
