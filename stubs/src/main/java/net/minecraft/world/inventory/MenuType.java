package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.MenuType (host program): named constants.
public final class MenuType<T extends AbstractContainerMenu> {
	public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>("generic_9x4");
	public static final MenuType<AnvilMenu> ANVIL = new MenuType<>("anvil");
	public static final MenuType<EnchantmentMenu> ENCHANTMENT = new MenuType<>("enchantment");
	public static final MenuType<GrindstoneMenu> GRINDSTONE = new MenuType<>("grindstone");
	private final String name;

	/**
	 * Not registered anywhere here; the game puts these constants into the built-in menu registry.
	 */
	private MenuType(String name) { this.name = name; }
	@Override public String toString() { return "minecraft:" + name; }
}
