package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.divine.DivineRegistry;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest {
	@Test
	void bootRegistersTheProtectionsAndThePayloads() {
		Game.fresh();
		assertEquals(92, DivineRegistry.all().size());
		for (DP dp : DP.values()) assertTrue(DivineRegistry.all().contains(dp.protection()), dp.name());
		assertEquals(java.util.List.of("sync", "fx", "judge", "move", "saint", "sight"),
				PayloadRegistrar.PAYLOADS.keySet().stream().map(id -> id.getPath()).toList());
	}
}
