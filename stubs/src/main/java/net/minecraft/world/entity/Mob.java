package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Mob (host program): keeps a target, no AI.

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
	private LivingEntity target;
	private boolean aggressive;
	/**
	 * Always a plain PathNavigation in this stub; the game builds it through createNavigation,
	 * which subclasses override to use other navigators.
	 */
	private final PathNavigation navigation = new PathNavigation(this);
	private final LookControl lookControl = new LookControl(this);

	public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

	public LivingEntity getTarget() { return target; }
	public void setTarget(LivingEntity t) {
		LivingChangeTargetEvent ev = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, t));
		if (!ev.isCanceled()) target = ev.getNewAboutToBeSetTarget();
	}
	public void setAggressive(boolean b) { aggressive = b; }
	public PathNavigation getNavigation() { return navigation; }
	public LookControl getLookControl() { return lookControl; }
}
