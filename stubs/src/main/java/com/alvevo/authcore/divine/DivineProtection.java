package com.alvevo.authcore.divine;

// Stand-in for Re:Auth core's com.alvevo.authcore.divine.DivineProtection (library): one protection's id, tier and flags.
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record DivineProtection(ResourceLocation id, DivineRarity rarity, boolean hidden, boolean rollable) {
	public Component name() { return Component.translatable("divine." + id.getNamespace() + "." + id.getPath()); }
}
