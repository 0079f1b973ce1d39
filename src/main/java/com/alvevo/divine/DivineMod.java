/*
 * Mod entry point. The constructor registers particle, content, bedroom, sound and chunk
 * registries on the mod event bus. It binds two namespaced cinema cue strings to handlers that
 * receive the cue's viewer, and registers the common and client config specs. During common setup
 * it queues DP.registerAll, DivineNet.register and a lapse-resistance function for the game's main
 * thread.
 */
package com.alvevo.divine;

import com.mojang.logging.LogUtils;
import com.alvevo.authcore.Madness;
import com.alvevo.authcore.cinema.Cinema;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(DivineMod.MOD_ID)
public class DivineMod {
	public static final String MOD_ID = "reauthdivine";
	public static final Logger LOGGER = LogUtils.getLogger();

	public DivineMod(IEventBus modBus, ModContainer context) {
		DivineParticles.PARTICLES.register(modBus);
		SaltContent.register(modBus);
		Bedroom.register(modBus);
		DivineSounds.register(modBus);
		Cinema.on("reauthdivine:grant", ctx -> Saint.grantRequested(ctx.viewer()));
		Cinema.on("reauthdivine:slash", ctx -> SaintSlash.cutPending(ctx.viewer()));
		EarthChunk.register(modBus);
		modBus.addListener(this::setup);
		context.registerConfig(ModConfig.Type.COMMON, DivineConfig.SPEC);
		context.registerConfig(ModConfig.Type.CLIENT, DivineClientConfig.SPEC);
	}

	private void setup(FMLCommonSetupEvent event) {
		// Common setup can run in parallel across mods, so the steps that touch shared registries
		// and Madness are deferred through enqueueWork.
		event.enqueueWork(() -> {
			DP.registerAll();
			DivineNet.register();
			// Each held protection multiplies in its configured lapse factor.
			Madness.registerLapseResistance(player ->
					(DP.NIGHTMARES.heldBy(player) ? DivineConfig.v("nightmares.lapse_factor") : 1.0) *
					(DP.ANTI_MALIGNANCE.heldBy(player) ? DivineConfig.v("anti_malignance.lapse_factor") : 1.0) *
					(DP.PANACEA.heldBy(player) ? DivineConfig.v("panacea.lapse_factor") : 1.0));
		});
		// Runs outside the queued block, so it may log before that work has executed.
		LOGGER.info("Re:Divine: {} Divine Protections registered.", DP.values().length);
	}
}
