/*
 * Hooks the mod's client side into NeoForge's two event buses, and both listener classes are
 * subscribed only on the client. ModBus does the one-time setup while the game loads. It registers
 * particle factories, player render layers, extra models, the EarthChunk renderer, key mappings,
 * item model properties and two cinema-channel handlers. ForgeBus reacts during play. It hides the
 * name tags of distant makeup holders, pushes terrain fog away for fog holders, and drops
 * per-world client state on logout.
 */
package com.alvevo.divine.client;

import com.alvevo.authcore.cinema.client.CinemaClient;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineConfig;
import com.alvevo.divine.DivineParticles;
import com.alvevo.divine.EarthChunk;
import com.alvevo.divine.Held;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * The client-side event listeners.
 */
public final class DivineClient {

    private DivineClient() {}

    /** Mod-bus listeners. */
    @EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT,
            bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        private ModBus() {}

        /** Plays body poses sent through the core's cinema channel. */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent e) {
            // The pose always plays on the local player, whatever entity sent it. Payloads with no
            // "anim" key, or that arrive before a player exists, are ignored.
            CinemaClient.on("reauthdivine:pose", data -> {
                var mc = net.minecraft.client.Minecraft.getInstance();
                if (mc.player != null && data.has("anim")) {
                    DivineAnimation.play(mc.player.getId(), data.get("anim").getAsString());
                }
            });
        }

        @SubscribeEvent
        public static void onProviders(RegisterParticleProvidersEvent e) {
            // Each type in DivineParticles.ALL gets its own sprite-set provider. The registry path
            // of the type picks its Look and whether it draws flat.
            for (var holder : DivineParticles.ALL) {
                // One look per particle type, resolved once, so per-particle construction
                // needs no registry lookup.
                String id = net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE
                        .getKey(holder.get()).getPath();
                Look look = Look.of(id);
                boolean flat = Look.flat(id);
                // The outer lambda runs once with the loaded sprite set. The factory it returns
                // runs for every spawn and passes the particle options on as the DivineOptions
                // that DivineParticle reads for colour and scale.
                e.registerSpriteSet(holder.get(), sprites ->
                        (options, level, x, y, z, dx, dy, dz) ->
                                new DivineParticle(level, x, y, z, dx, dy, dz,
                                        options,
                                        sprites, look, flat));
            }
        }

        @SubscribeEvent
        public static void onLayers(EntityRenderersEvent.AddLayers e) {
            // There is one renderer per player skin model, so every skin variant gets the same set
            // of layers.
            for (var model : e.getSkins()) {
                // Skin renderers that are not player renderers are skipped, so no layers are added
                // to them.
                if (e.getSkin(model) instanceof net.minecraft.client.renderer.entity.player.PlayerRenderer r) {
                    r.addLayer(new SheathLayer(r));
                    r.addLayer(new GripLayer(r));
                    // Lets a Figura script override the held arms' aim.
                    com.alvevo.authcore.client.FiguraCompat.registerArmAim("divine:grip",
                            GripLayer::figuraAim);
                    r.addLayer(new FistLimbs(r));
                }
            }
        }

        @SubscribeEvent
        public static void onModels(net.neoforged.neoforge.client.event.ModelEvent.RegisterAdditional e) {
            // These models are not referenced by any item or block, so they must be registered
            // here for SheathLayer to find them baked.
            e.register(SheathLayer.MODEL);
            e.register(SheathLayer.MODEL_FULL);
        }

        @SubscribeEvent
        public static void onRenderers(EntityRenderersEvent.RegisterRenderers e) {
            e.registerEntityRenderer(EarthChunk.TYPE.get(), EarthChunkRenderer::new);
        }

        @SubscribeEvent
        public static void onKeys(RegisterKeyMappingsEvent e) {
            e.register(ClientMoves.MOVE);
            e.register(ClientMoves.CYCLE);
            e.register(ClientMoves.REID);
        }

        @SubscribeEvent
        public static void onSetup(FMLClientSetupEvent e) {
            // This work is queued onto the main thread, because the item property registry is not
            // built for the parallel setup phase.
            e.enqueueWork(() -> {
                DivineAnimation.register();
                // Item model selector for the drawn-out variant.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.alvevo.divine.Reid.ITEM.get(),
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                                "reauthdivine", "drawn"),
                        (stack, level, entity, seed) -> com.alvevo.divine.Reid.drawn(stack) ? 1.0f : 0.0f);
                // Item model selector for the glowing variant, driven by the holder's state.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.alvevo.divine.Reid.ITEM.get(),
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                                "reauthdivine", "glow"),
                        (stack, level, entity, seed) -> SaintSlashClient.glowing(entity) ? 1.0f : 0.0f);
                com.alvevo.authcore.cinema.client.CinemaClient.on(
                        "reauthdivine:phoenix_spark",
                        data -> {
                            var mc = net.minecraft.client.Minecraft.getInstance();
                            // The spark is always played on the local player at zero offset,
                            // whatever the payload holds.
                            if (mc.player != null) Fx.play("phoenix_spark", mc.player.getId(), 0, 0, 0, 0xFF8A2A, 0f);
                        });
            });
        }
    }

    /** Forge-bus client listeners. */
    @EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
    public static final class ForgeBus {
        private ForgeBus() {}

        @SubscribeEvent
        public static void onNameTag(net.neoforged.neoforge.client.event.RenderNameTagEvent e) {
            // Only players holding the makeup power are affected; every other tag renders as
            // usual.
            if (!(e.getEntity() instanceof net.minecraft.world.entity.player.Player player)
                    || !DP.MAKEUP.heldBy(player)) return;
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            // The wearer still sees their own tag; other wearers' tags are hidden beyond the
            // configured distance.
            if (player == mc.player || mc.player == null) return;
            // The config value is a distance in blocks and is compared squared, which avoids a
            // square root. For example, with a value of 16 the limit is 256, so a holder 20 blocks
            // away (400) has their tag hidden.
            double max = DivineConfig.v("makeup.visible_distance");
            if (player.distanceToSqr(mc.player) > max * max) {
                e.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);
            }
        }

        /** While the fog power is held, terrain fog outside fluids is pushed far past the view distance. */
        @SubscribeEvent
        public static void onFog(net.neoforged.neoforge.client.event.ViewportEvent.RenderFog e) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc.player == null || !DP.FOG.heldBy(mc.player)) return;
            if (e.getMode() != net.minecraft.client.renderer.FogRenderer.FogMode.FOG_TERRAIN) return;
            if (e.getCamera().getFluidInCamera() != net.minecraft.world.level.material.FogType.NONE) return;
            // For example, a far plane of 192 gives a near plane of 768 and a far plane of 1152,
            // so fog starts beyond anything drawn.
            float far = e.getFarPlaneDistance();
            e.setNearPlaneDistance(far * 4.0f);
            e.setFarPlaneDistance(far * 6.0f);
            // Cancelling the event is what makes the new plane distances take effect.
            e.setCanceled(true);
        }

        /** Drop per-session client state when leaving a world. */
        @SubscribeEvent
        public static void onLogout(
                net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) {
            // Each call clears state that belongs to the world being left. DivineFlash.clear ends
            // any pulse still running, so it does not carry into the next session.
            Held.clearClient();
            ClientMoves.reset();
            Jobs.clear();
            JudgeView.clear();
            DivineFlash.clear();
        }
    }
}
