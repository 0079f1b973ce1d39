package net.minecraft.world.entity.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player (host program): inventory, food, XP, abilities.

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	protected FoodData foodData = new FoodData();
	public final List<Component> messages = new ArrayList<>();
	public final Set<PlayerModelPart> shownParts = EnumSet.allOf(PlayerModelPart.class);
	public AbstractContainerMenu containerMenu;
	public int experienceLevel;
	public int totalExperience;
	public float experienceProgress;
	public int permissionLevel;
	public boolean spectator;
	public boolean scoping;
	protected int attackStrengthTicker;
	private Optional<GlobalPos> lastDeathLocation = Optional.empty();

	protected Player(Level level, GameProfile profile) {
		super(EntityType.PLAYER, level);
		this.gameProfile = profile;
		setUUID(profile.getId());
	}

	public GameProfile getGameProfile() { return gameProfile; }
	@Override public Component getName() { return Component.literal(gameProfile.getName()); }
	public Inventory getInventory() { return inventory; }
	@Override public void tick() { super.tick(); inventory.tick(); }
	public Abilities getAbilities() { return abilities; }
	public FoodData getFoodData() { return foodData; }
	public Optional<GlobalPos> getLastDeathLocation() { return lastDeathLocation; }
	/**
	 * Unlike the game, exhaustion is added on the client side too.
	 */
	public void causeFoodExhaustion(float amount) { if (!abilities.invulnerable) foodData.addExhaustion(amount); }
	public boolean isSpectator() { return spectator; }
	public boolean hasPermissions(int level) { return permissionLevel >= level; }
	public boolean isScoping() { return scoping; }
	public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
	public boolean isModelPartShown(PlayerModelPart part) { return shownParts.contains(part); }
	public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
	public void sendSystemMessage(Component message) { messages.add(message); }
	/**
	 * Both calls only record the message and the overlay flag is ignored, while the game shows
	 * overlay messages on the action bar instead of in chat.
	 */
	public void displayClientMessage(Component message, boolean overlay) { messages.add(message); }
	public ItemEntity drop(ItemStack stack, boolean includeThrower) { return drop(stack, false, includeThrower); }

	/**
	 * The randomly and includeThrower flags are ignored here, while the game's drop also sets a
	 * pickup delay, a thrower and throw motion.
	 */
	public ItemEntity drop(ItemStack stack, boolean randomly, boolean includeThrower) {
		if (stack.isEmpty() || level().isClientSide) return null;
		ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
		return level().addFreshEntity(item) ? item : null;
	}

	public void awardKillScore(Entity killed, DamageSource source) { }

	@Override
	public void die(DamageSource source) {
		super.die(source);
		if (dead) lastDeathLocation = Optional.of(GlobalPos.of(level().dimension(), blockPosition()));
	}

	public int getXpNeededForNextLevel() {
		return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
	}

	public void giveExperiencePoints(int amount) {
		// The score is not raised here, unlike the game's version.
		totalExperience = Math.max(0, totalExperience + amount);
		experienceProgress += (float) amount / getXpNeededForNextLevel();
		while (experienceProgress < 0) {
			float under = experienceProgress * getXpNeededForNextLevel();
			if (experienceLevel == 0) { experienceProgress = 0; break; }
			experienceLevel--;
			experienceProgress = 1 + under / getXpNeededForNextLevel();
		}
		while (experienceProgress >= 1) {
			float over = (experienceProgress - 1) * getXpNeededForNextLevel();
			experienceLevel++;
			experienceProgress = over / getXpNeededForNextLevel();
		}
	}

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> inventory.getSelected();
			case OFFHAND -> inventory.offhand.get(0);
			case FEET -> inventory.armor.get(0);
			case LEGS -> inventory.armor.get(1);
			case CHEST -> inventory.armor.get(2);
			case HEAD -> inventory.armor.get(3);
			default -> ItemStack.EMPTY;
		};
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		switch (slot) {
			case MAINHAND -> inventory.items.set(inventory.selected, stack);
			case OFFHAND -> inventory.offhand.set(0, stack);
			case FEET -> inventory.armor.set(0, stack);
			case LEGS -> inventory.armor.set(1, stack);
			case CHEST -> inventory.armor.set(2, stack);
			case HEAD -> inventory.armor.set(3, stack);
			default -> { }
		}
	}
}
