/*
 * Boots once and checks that the mod's registrations landed: the protection count, each DP
 * constant, the network payload names, items, the salt ore block, particle, sound, entity and
 * effect entries, and both config specs. It ends by checking that granting Nightmares changes the
 * madness lapse factor.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Madness;
import com.alvevo.authcore.divine.DivineRegistry;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest {
	/**
	 * True when the registry has an entry under the reauthdivine namespace with this path.
	 */
	private static boolean has(net.minecraft.core.Registry<?> registry, String path) {
		return registry.containsKey(ResourceLocation.fromNamespaceAndPath("reauthdivine", path));
	}

	@Test
	void bootRegistersEverythingTheModBrings() {
		ServerPlayer p = Game.fresh();
		assertEquals(92, DivineRegistry.all().size());
		for (DP dp : DP.values()) assertTrue(DivineRegistry.all().contains(dp.protection()), dp.name());
		// The paths are compared as a list, so the keys must come out in exactly this order.
		assertEquals(List.of("sync", "fx", "judge", "move", "saint", "sight"),
				PayloadRegistrar.PAYLOADS.keySet().stream().map(ResourceLocation::getPath).toList());
		for (String item : List.of("dragon_sword_reid", "rusted_sword", "salt", "salt_ore"))
			assertTrue(has(BuiltInRegistries.ITEM, item), item);
		assertTrue(BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("reauthdivine", "salt_ore")) instanceof Block);
		// Counts only the particle holders actually found in the registry, so any missing one
		// drops the count below 29.
		assertEquals(29, DivineParticles.ALL.stream().filter(h -> has(BuiltInRegistries.PARTICLE_TYPE, h.getId().getPath())).count());
		assertTrue(has(BuiltInRegistries.SOUND_EVENT, DivineSounds.SALT_OPEN.getId().getPath()));
		assertTrue(has(BuiltInRegistries.ENTITY_TYPE, "earth_chunk"));
		assertTrue(has(BuiltInRegistries.MOB_EFFECT, "well_rested"));
		assertEquals(DivineConfig.SPEC, Game.L.container.configs.get(ModConfig.Type.COMMON));
		assertEquals(DivineClientConfig.SPEC, Game.L.container.configs.get(ModConfig.Type.CLIENT));
		// the lapse resistance: Nightmares makes lapses come 0.4 as often
		assertEquals(1.0, Madness.lapseFactor(p), 1e-9);
		Game.grant(p, DP.NIGHTMARES);
		assertEquals(0.4, Madness.lapseFactor(p), 1e-9);
	}
}
