package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity (host program): health, effects, attributes, equipment; posts NeoForge's living events.

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;

public class LivingEntity extends Entity {
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	private LivingEntity lastHurtByMob;
	private ItemStack useItem = ItemStack.EMPTY;
	private BlockPos sleepingPos;
	protected boolean dead, fallFlying;
	public int hurtTime, deathTime;
	public float yBodyRot, yBodyRotO, yHeadRot, zza;
	public boolean swinging;
	public InteractionHand swingingArm;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		health = getMaxHealth();
	}

	/**
	 * Creates an instance on first request for any attribute; the game returns null for an
	 * attribute the entity type lacks.
	 */
	public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.computeIfAbsent(a.value(), k -> new AttributeInstance(a)); }
	public double getAttributeValue(Holder<Attribute> a) { return getAttribute(a).getValue(); }
	public float getHealth() { return health; }
	public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
	public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
	public boolean isDeadOrDying() { return health <= 0; }
	@Override public boolean isAlive() { return !isRemoved() && health > 0; }
	@Override public boolean isPickable() { return !isRemoved(); }
	public boolean isBaby() { return false; }
	public boolean isFallFlying() { return fallFlying; }
	public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

	public void heal(float amount) {
		LivingHealEvent ev = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
		if (ev.isCanceled() || ev.getAmount() <= 0 || health <= 0) return;
		setHealth(health + ev.getAmount());
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Unlike the game, invulnerableTime is not checked here, so repeated hits are never
		// reduced or refused.
		if (level().isClientSide || isRemoved() || isDeadOrDying()) return false;
		LivingIncomingDamageEvent ev = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
		if (ev.isCanceled() || ev.getAmount() <= 0) return false;
		if (source.getEntity() instanceof LivingEntity by) lastHurtByMob = by;
		hurtTime = 10;
		invulnerableTime = 20;
		hurtMarked = true;
		Entity from = source.getDirectEntity();
		if (from != null && from != this) knockback(0.4, from.getX() - getX(), from.getZ() - getZ());
		// Health drops by the event amount unchanged; the game first lowers it for armor,
		// enchantments and absorption.
		setHealth(health - ev.getAmount());
		if (isDeadOrDying()) die(source);
		return true;
	}

	public void die(DamageSource source) {
		// Only marks death and awards the killer here; the game also drops loot and experience and
		// broadcasts the death.
		if (dead || isRemoved() || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
		dead = true;
		if (source.getEntity() instanceof Player killer) killer.awardKillScore(this, source);
	}

	public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
		LivingFallEvent ev = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
		if (ev.isCanceled()) return false;
		// The three-block threshold is fixed here; the game reads the safe fall distance and fall
		// damage multiplier attributes.
		int dmg = (int) Math.ceil((ev.getDistance() - 3f) * ev.getDamageMultiplier());
		return dmg > 0 && hurt(source, dmg);
	}

	public void knockback(double strength, double x, double z) {
		LivingKnockBackEvent ev = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
		if (ev.isCanceled()) return;
		double s = ev.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
		if (s <= 0) return;
		hasImpulse = true;
		Vec3 v = getDeltaMovement(), d = new Vec3(ev.getRatioX(), 0, ev.getRatioZ()).normalize().scale(s);
		setDeltaMovement(v.x / 2 - d.x, onGround() ? Math.min(0.4, v.y / 2 + s) : v.y, v.z / 2 - d.z);
	}

	public boolean addEffect(MobEffectInstance inst) { return addEffect(inst, null); }

	public boolean addEffect(MobEffectInstance inst, Entity source) {
		MobEffectEvent.Applicable ap = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, inst));
		if (ap.getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
		MobEffect fx = inst.getEffect().value();
		MobEffectInstance cur = effects.get(fx); // as the game does: the effect held before the event is the one updated
		NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, cur, inst, source));
		if (cur == null) {
			effects.put(fx, inst);
			fx.applyModifiers(this, inst.getAmplifier(), true);
			return true;
		}
		if (!cur.update(inst)) return false;
		fx.applyModifiers(this, cur.getAmplifier(), true);
		return true;
	}

	public boolean hasEffect(Holder<MobEffect> fx) { return effects.containsKey(fx.value()); }
	public MobEffectInstance getEffect(Holder<MobEffect> fx) { return effects.get(fx.value()); }
	public Collection<MobEffectInstance> getActiveEffects() { return List.copyOf(effects.values()); }

	public boolean removeEffect(Holder<MobEffect> fx) {
		MobEffectInstance was = effects.remove(fx.value());
		if (was != null) fx.value().applyModifiers(this, was.getAmplifier(), false);
		return was != null;
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
	public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
	public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
	public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
	public void setItemInHand(InteractionHand hand, ItemStack s) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, s); }
	public Iterable<ItemStack> getArmorSlots() { return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD)); }
	public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

	public boolean isUsingItem() { return !useItem.isEmpty(); }
	public ItemStack getUseItem() { return useItem; }
	public void stopUsingItem() { useItem = ItemStack.EMPTY; }
	/**
	 * The boolean is ignored and nothing is sent to clients, unlike the game.
	 */
	public void swing(InteractionHand hand, boolean send) { swinging = true; swingingArm = hand; }
	public boolean isSleeping() { return sleepingPos != null; }
	/**
	 * Only records the bed position; the game also sets the sleeping pose and moves the entity
	 * onto the bed.
	 */
	public void startSleeping(BlockPos pos) { sleepingPos = pos; }
	public boolean onClimbable() { return level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }

	public boolean hasLineOfSight(Entity e) {
		return e.level() == level() && e.distanceToSqr(this) < 128 * 128 && level().clip(new ClipContext(getEyePosition(), e.getEyePosition(),
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
	}

	private List<ItemAttributeModifiers.Entry> handModifiers = List.of();

	private Vec3 lerpPos;
	private float lerpYRot, lerpXRot;

	/** A living entity steps there on its next tick, after its old position is kept (in one step here). */
	@Override
	public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
		lerpPos = new Vec3(x, y, z);
		lerpYRot = yRot;
		lerpXRot = xRot;
	}

	@Override
	public void tick() {
		yBodyRotO = yBodyRot;
		super.tick();
		if (lerpPos != null) {
			setPos(lerpPos);
			setYRot(lerpYRot);
			setXRot(lerpXRot);
			lerpPos = null;
		}
		if (hurtTime > 0) hurtTime--;
		swinging = false;
		// breath runs out a point a tick under water and comes back four a tick above it
		if (!level().isClientSide) setAirSupply(isEyeInFluid(FluidTags.WATER) ? getAirSupply() - 1 : Math.min(getMaxAirSupply(), getAirSupply() + 4));
		for (MobEffectInstance i : getActiveEffects()) if (!i.tick(this)) removeEffect(i.getEffect());
		// as the game does when the hand changes: the held item's modifiers apply to the attributes
		List<ItemAttributeModifiers.Entry> held = getMainHandItem().getAttributeModifiers().modifiers();
		// Only the main hand is tracked here; the game updates modifiers whenever any equipment
		// slot changes, armor and offhand included.
		if (!held.equals(handModifiers)) {
			for (var e : handModifiers) getAttribute(e.attribute()).removeModifier(e.modifier().id());
			for (var e : held) getAttribute(e.attribute()).addTransientModifier(e.modifier());
			handModifiers = held;
		}
		if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20) discard();
	}
}
