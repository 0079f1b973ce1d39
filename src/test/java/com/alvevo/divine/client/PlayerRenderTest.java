package com.alvevo.divine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.divine.DP;
import com.alvevo.divine.EarthChunk;
import com.alvevo.divine.EarthSpiritsTest;
import com.alvevo.divine.Game;
import com.alvevo.divine.Reid;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.CameraType;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ModelEvent;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class PlayerRenderTest {
	static ItemStack reid(boolean drawn) {
		ItemStack s = new ItemStack(Reid.ITEM.get());
		CompoundTag t = new CompoundTag();
		// An undrawn blade gets an empty tag rather than a stored false.
		if (drawn) t.putBoolean(Reid.DRAWN, true);
		s.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
		return s;
	}

	/** The render types a layer asked for while drawing the player. */
	static Set<String> draw(Class<?> kind, AbstractClientPlayer pl) {
		var buffers = new MultiBufferSource.BufferSource();
		// Only the wide-skin player renderer is checked. Layers are rendered at full brightness,
		// 0xF000F0.
		for (RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> l
				: Game.L.mc.getEntityRenderDispatcher().playerRenderers.get(PlayerSkin.Model.WIDE).layers)
			if (kind.isInstance(l)) l.render(new PoseStack(), buffers, 0xF000F0, pl, 0, 0, 0, 0, 0, 0);
		// Returns the names of the render types requested, so an empty set means the layer drew
		// nothing.
		return buffers.buffers.keySet().stream().map(RenderType::name).collect(Collectors.toSet());
	}

	static void fx(String kind, float f) {
		var me = Game.L.mc.player;
		Fx.play(kind, me.getId(), me.getX(), me.getY(), me.getZ(), 0, f);
	}

	/** Puts the stack in the server player's hand; the client's copy has it after a tick. */
	static void hold(ServerPlayer p, ItemStack stack) {
		p.setItemInHand(InteractionHand.MAIN_HAND, stack);
		Game.tick(1);
	}

	/** The grip eases back to rest over four ticks from the frame that sees it gone. */
	static void settle(AbstractClientPlayer me) {
		// This frame lets the grip notice that the blade is gone. The five ticks that follow
		// outlast the four-tick ease back to rest.
		draw(GripLayer.class, me);
		Game.tick(5);
	}

	/** A resource reload: the model manager loads the registered models again. */
	static void reloadModels() {
		// Models are cleared before they are registered again. Otherwise a model loaded earlier
		// would survive the removal of its JSON.
		Game.L.mc.getModelManager().models.clear();
		Game.L.modBus.post(new ModelEvent.RegisterAdditional(Game.L.mc.getModelManager()));
	}

	@Test
	void layersDrawTheSheathTheGripAndTheFists() throws Exception {
		ServerPlayer p = Game.fresh();
		var mc = Game.L.mc;
		var me = mc.player;
		hold(p, reid(false));
		mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		try {
			// The sheath shows only while the blade is worn at the hip, or drawn (the empty sheath).
			assertEquals(Set.of(), draw(SheathLayer.class, me));
			fx("reid_worn", 1);
			assertEquals(Set.of("entity_cutout_no_cull"), draw(SheathLayer.class, me));
			// Without its JSON the worn model is the missing model, and nothing is drawn.
			Game.without("assets/reauthdivine/models/item/dragon_sword_reid_worn_full.json", () -> {
				reloadModels();
				assertEquals(Set.of(), draw(SheathLayer.class, me));
			});
			fx("reid_worn", 0);
			hold(p, reid(true));
			assertEquals(Set.of("entity_cutout_no_cull"), draw(SheathLayer.class, me));

			// A drawn Reid is held in the two-handed grip: arms and sword drawn by the layer; not from one's own eyes.
			int items = mc.getItemRenderer().rendered;
			assertTrue(draw(GripLayer.class, me).contains("entity_solid"));
			assertEquals(items + 1, mc.getItemRenderer().rendered);
			mc.options.setCameraType(CameraType.FIRST_PERSON);
			assertEquals(Set.of(), draw(GripLayer.class, me));
			mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
			hold(p, ItemStack.EMPTY);
			settle(me);
			assertEquals(Set.of(), draw(GripLayer.class, me));
			// reid_stage brings the grip back even with an empty hand; reid_cancel ends it.
			fx("reid_stage", 1);
			assertTrue(draw(GripLayer.class, me).contains("entity_solid"));
			fx("reid_cancel", 0);
			settle(me);
			assertEquals(Set.of(), draw(GripLayer.class, me));

			// The fists draw their arms only while a fist animation plays.
			assertEquals(Set.of(), draw(FistLimbs.class, me));
			fx("pose:fist_kick", 0);
			assertEquals(Set.of("entity_solid", "entity_translucent"), draw(FistLimbs.class, me));
			// The kick animation is over within 11 ticks.
			Game.tick(11);
			assertEquals(Set.of(), draw(FistLimbs.class, me));
		} finally {
			mc.options.setCameraType(CameraType.FIRST_PERSON);
			// Reloads models with every JSON in place, so later tests see the real worn model.
			reloadModels();
		}
	}

	/** The grip half a tick into a cut, eased from the frame the cut began. */
	static Vector3f[] cutAt(Entity e, long gameTime) {
		Game.L.mc.level.setGameTime(gameTime);
		Grip.play(e.getId(), "reid_m1_1", 0);
		// Sampling at 0 fixes the frame the cut began; the sample at 0.5 is then eased from that
		// frame.
		Grip.sample(e, 0);
		Vector3f[] out = Grip.sample(e, 0.5f);
		Grip.stop(e.getId());
		return out;
	}

	@Test
	void aCutMovesAlikeOnAWorldMillionsOfTicksOld() {
		Game.fresh();
		ServerPlayer bo = Game.other();
		Game.tick(1);
		try {
			// 30,000,001 cannot be held exactly in a float, where numbers that large are spaced 2
			// apart. Matching poses show that the cut's timing does not lose precision on an old
			// world.
			Vector3f[] young = cutAt(Game.L.mc.player, 1000), old = cutAt(Game.L.onClient(bo), 30_000_001L);
			// Vector3f equality compares components exactly, so even a rounding drift fails.
			assertEquals(young[0], old[0]);
			assertEquals(young[1], old[1]);
		} finally {
			Game.L.logout(bo);
		}
	}

	@Test
	void anotherPlayersDrawnReidAndVanishShowOnHisCopy() {
		Game.fresh();
		ServerPlayer bo = Game.other();
		try {
			hold(bo, reid(true));
			var copy = (AbstractClientPlayer) Game.L.onClient(bo);
			assertTrue(Reid.drawn(copy.getMainHandItem()) && Grip.guarding(copy));
			// Another player's copy with a drawn blade shows the empty sheath and the grip, just
			// like the local player.
			assertEquals(Set.of("entity_cutout_no_cull"), draw(SheathLayer.class, copy)); // the empty sheath: he wears none at the hip
			assertTrue(draw(GripLayer.class, copy).contains("entity_solid"));
			// Invisibility reaches the client copy after a tick and hides the grip.
			bo.setInvisible(true);
			Game.tick(1);
			assertTrue(copy.isInvisible());
			assertEquals(Set.of(), draw(GripLayer.class, copy));
		} finally {
			Game.L.logout(bo);
		}
	}

	@Test
	void earthChunksDrawTheirBlockAndReidReportsDrawnAndGlow() {
		ServerPlayer p = Game.fresh();
		var mc = Game.L.mc;
		@SuppressWarnings("unchecked")
		var r = (EntityRenderer<EarthChunk>) mc.getEntityRenderDispatcher().renderers.get(EarthChunk.TYPE.get());
		Game.grant(p, DP.EARTH_SPIRITS);
		EarthSpiritsTest.floor(p.level(), Blocks.STONE.defaultBlockState());
		try {
			ClientKeysTest.hold(ClientMoves.MOVE, 1); // the stomp lands and throws up chunks of the stone floor
			Game.tick(6);
			// Fails here if the stomp threw up no chunk within 6 ticks.
			var chunk = (EarthChunk) mc.level.entities.stream().filter(e -> e instanceof EarthChunk).findFirst().orElseThrow();
			mc.getBlockRenderer().rendered.clear();
			r.render(chunk, 0, 0, new PoseStack(), new MultiBufferSource.BufferSource(), 0);
			// The chunk hands exactly one block state to the block renderer: that of the stone it
			// came from.
			assertEquals(java.util.List.of(Blocks.STONE.defaultBlockState()), mc.getBlockRenderer().rendered);
		} finally {
			// Restores the floor to air so the stone does not carry into later tests.
			EarthSpiritsTest.floor(p.level(), Blocks.AIR.defaultBlockState());
		}

		var drawn = ItemProperties.getProperty(Reid.ITEM.get(), ResourceLocation.fromNamespaceAndPath("reauthdivine", "drawn"));
		var glow = ItemProperties.getProperty(Reid.ITEM.get(), ResourceLocation.fromNamespaceAndPath("reauthdivine", "glow"));
		// drawn gives 1 only for a stack whose tag sets the drawn flag.
		assertEquals(0f, drawn.call(reid(false), mc.level, mc.player, 0));
		assertEquals(1f, drawn.call(reid(true), mc.level, mc.player, 0));
		assertEquals(0f, glow.call(reid(true), mc.level, mc.player, 0));
		fx("reid_stage", 2); // the charged blade glows
		assertEquals(1f, glow.call(reid(true), mc.level, mc.player, 0));
		// With no holder entity, glow gives 0 even while the charge stage is set.
		assertEquals(0f, glow.call(reid(true), mc.level, null, 0));
		fx("reid_cancel", 0);
		assertEquals(0f, glow.call(reid(true), mc.level, mc.player, 0));
	}
}
