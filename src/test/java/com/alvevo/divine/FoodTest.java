/*
 * Posts the food, XP, smelting, tooltip and item-use events and checks the protections' effects on
 * hunger, saturation, health, experience and inventory. Because only the events are posted, and no
 * item is really eaten or orb collected, the numbers checked are the protections' additions alone.
 * The salt tests also cover mystery grains, whose names stay hidden until the player learns them.
 */
package com.alvevo.divine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Food and XP, salt. */
class FoodTest {
	@AfterEach
	void after() {
		PassiveTest.quiet();
	}

	static FoodData hungry(ServerPlayer p) {
		// Food level and saturation are both zeroed, so any gain afterwards comes only from the
		// handlers. The returned object is the live one, so later asserts see later changes.
		p.getFoodData().setFoodLevel(0);
		p.getFoodData().setSaturation(0);
		return p.getFoodData();
	}

	static void eat(ServerPlayer p, ItemStack food) {
		// A use duration of 0 and an empty result stack are passed, because the tests look only at
		// what handlers of the finished-eating event do.
		Game.L.post(new LivingEntityUseItemEvent.Finish(p, food, 0, ItemStack.EMPTY));
		Game.tick(1);
	}

	static void pickup(ServerPlayer p, int xp) {
		// The orb is only built for the event and never added to the level, so its own XP is not
		// given to the player.
		Game.L.post(new PlayerXpEvent.PickupXp(p, new ExperienceOrb(p.level(), p.getX(), p.getY(), p.getZ(), xp)));
	}

	static boolean use(ServerPlayer p) {
		return Game.L.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled();
	}

	static int count(ServerPlayer p, Item item) {
		// Only the main inventory list is summed, across every stack of the item.
		return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
	}

	@Test
	void roastsFeedAndHealMoreAndOrbsGiveMore() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.ROASTED_FOOD, DP.FLAVOR_KING, DP.ARITHMETIC);
		FoodData food = hungry(p);
		p.setHealth(10);
		eat(p, new ItemStack(Items.COOKED_BEEF));
		assertEquals(1, food.getFoodLevel());
		// Cooked beef adds 1 food, and health rises from 10 to 11 within 19 ticks.
		assertEquals(1, food.getSaturationLevel(), 1e-4); // 6.4 more, capped by the food level
		Game.tick(19);
		assertEquals(11, p.getHealth(), 1e-4);
		pickup(p, 8);
		// An orb of 8 gives 2 extra experience.
		assertEquals(2, p.totalExperience);
	}

	@Test
	void eachKitchenAnswersOnlyItsOwnDishes() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.ROASTED_FOOD, DP.BOILED_FOOD, DP.STEAMED_FOOD, DP.FRESH_SASHIMI, DP.TEA_CEREMONIES);
		FoodData food = hungry(p);
		eat(p, new ItemStack(Items.MUSHROOM_STEW));
		assertEquals(6, food.getFoodLevel());
		eat(p, new ItemStack(Items.BREAD));
		// Mushroom stew lifts food from 0 to 6, then bread adds 2 more.
		assertEquals(8, food.getFoodLevel());
		eat(p, new ItemStack(Items.COD));
		assertEquals(8, food.getFoodLevel());
		// Raw cod adds no food but brings saturation to 3.
		assertEquals(3, food.getSaturationLevel(), 1e-4);
		p.setHealth(10);
		eat(p, new ItemStack(Items.MILK_BUCKET));
		Game.tick(20);
		assertTrue(p.getHealth() >= 11, "tea heals");
	}

	@Test
	void platingAndInstructionReachOnlyThoseNearby() {
		ServerPlayer p = Game.fresh();
		ServerPlayer near = Game.other(), far = Game.other();
		try {
			far.setPos(100, 64, 0);
			hungry(near);
			hungry(far);
			Game.grant(p, DP.PLATING);
			Game.grant(near, DP.INSTRUCTION);
			Game.grant(far, DP.INSTRUCTION);
			eat(p, new ItemStack(Items.MUSHROOM_STEW));
			assertEquals(3, near.getFoodData().getFoodLevel());
			// The hungry player within reach gains 3 food from the stew; the one 100 blocks off
			// gains nothing.
			assertEquals(0, far.getFoodData().getFoodLevel());
			pickup(p, 10);
			pickup(far, 10);
			assertEquals(2, p.totalExperience);
			// An orb of 10 gives the eater 2 extra, while the distant player gets nothing from the
			// same orb.
			assertEquals(0, far.totalExperience);
		} finally {
			Game.L.logout(near);
			Game.L.logout(far);
		}
	}

	@Test
	void bakingAddsLoavesAndHandlingMinesFaster() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.BAKING_FOOD, DP.HANDLING);
		assertEquals(1f, Game.L.post(new PlayerEvent.BreakSpeed(p, 1f)).getNewSpeed(), 1e-6);
		p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SHEARS));
		// The empty hand keeps break speed at 1, while shears raise it to 1.2.
		assertEquals(1.2f, Game.L.post(new PlayerEvent.BreakSpeed(p, 1f)).getNewSpeed(), 1e-6);
		Game.tick(1); // the client times the breaking: its copy mines faster too
		assertEquals(1.2f, Game.L.post(new PlayerEvent.BreakSpeed(Game.L.mc.player, 1f)).getNewSpeed(), 1e-6);
		Game.L.post(new PlayerEvent.ItemSmeltedEvent(p, new ItemStack(Items.BREAD, 8)));
		// Eight smelted bread add 2 loaves, but eight smelted salt add nothing.
		assertEquals(2, count(p, Items.BREAD));
		Game.L.post(new PlayerEvent.ItemSmeltedEvent(p, new ItemStack(SaltContent.SALT.get(), 8)));
		assertEquals(0, count(p, SaltContent.SALT.get()));
	}

	@Test
	void saltedFoodSatisfiesMore() {
		ServerPlayer p = Game.fresh();
		p.setShiftKeyDown(true);
		p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.COOKED_BEEF, 2));
		p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(SaltContent.SALT.get()));
		assertTrue(use(p));
		// A sneaking use with salt in the off hand uses up the salt, takes one beef from the stack
		// of 2, and leaves a salted copy in the inventory.
		assertEquals(1, p.getMainHandItem().getCount());
		assertTrue(p.getOffhandItem().isEmpty());
		ItemStack salted = p.getInventory().items.stream().filter(Salt::isSalted).findFirst().orElseThrow();
		FoodData food = hungry(p);
		food.setFoodLevel(10);
		eat(p, salted);
		// Eating the salted beef gives saturation 12.8 × 0.3 = 3.84, well under the food level of
		// 10, so no cap applies.
		assertEquals(12.8f * 0.3f, food.getSaturationLevel(), 1e-4);
	}

	/** The name line of the stack's tooltip, as the client shows it. */
	static String named(ItemStack stack) {
		List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
		// The event gets the client's player and a mutable list whose first line is the name, so a
		// handler can replace that line.
		return Game.L.post(new ItemTooltipEvent(stack, Game.L.mc.player, lines)).getToolTip().get(0).getString();
	}

	@Test
	void unknownGrainsShowNoNameWhileMysterySugarIsOn(@TempDir Path dir) throws IOException {
		Game.fresh();
		ItemStack salt = new ItemStack(SaltContent.SALT.get());
		assertEquals("???", named(salt));
		ConfigTest.load(dir, "[general]\nmysterySugar = false\n", "");
		try {
			// With mystery grains off, salt shows its real name again.
			assertEquals(salt.getHoverName().getString(), named(salt));
		} finally {
			ConfigTest.reset(dir);
		}
	}

	@Test
	void tastingNamesAGrainAfterAWhile() {
		ServerPlayer p = Game.fresh();
		p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SUGAR));
		assertTrue(use(p));
		Game.tick(29);
		assertFalse(Game.said(p).contains("Sugar"));
		Game.tick(1);
		// The name appears in chat after exactly 30 ticks of tasting, not after 29.
		assertTrue(Game.said(p).contains("Sugar"));
		ItemStack seen = Game.L.mc.player.getMainHandItem(); // the client's copy
		assertEquals(seen.getHoverName().getString(), named(seen));
		// Once the grain is known, using it is no longer intercepted.
		assertFalse(use(p)); // known now: used as it is
	}

	@Test
	void saltReasoningNamesAtOnceButNotTooOften() {
		ServerPlayer p = Game.fresh();
		Game.grant(p, DP.SALT_REASONING);
		p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(SaltContent.SALT.get()));
		assertTrue(use(p));
		assertEquals(1, Game.fx("salt_reason").get(0).magnitude());
		p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SUGAR));
		use(p);
		// Straight after naming salt, sugar stays a mystery; 110 ticks later the same use names
		// it, and the second effect carries magnitude 2.
		assertTrue(Salt.mystery(p.getMainHandItem()));
		Game.tick(110);
		use(p);
		assertFalse(Salt.mystery(p.getMainHandItem()));
		assertEquals(2, Game.fx("salt_reason").get(1).magnitude());
	}
}
