// Stand-in for Minecraft's IronGolem: a strong golem whose attack starts an attack animation countdown.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class IronGolem extends AbstractGolem {
    private int attackAnimationTick;
    private boolean playerCreated;
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes().add(Attributes.MAX_HEALTH, 100.0).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_DAMAGE, 15.0);
    }
    public int getAttackAnimationTick() { return attackAnimationTick; }
    @Override public void aiStep() { super.aiStep(); if (attackAnimationTick > 0) attackAnimationTick--; }
    @Override public boolean doHurtTarget(ServerLevel level, Entity target) {
        attackAnimationTick = 10;
        // The superclass deals the fixed attack damage, while vanilla's golem rolls a random
        // amount around it and broadcasts the event that starts the client's swing.
        boolean hurt = super.doHurtTarget(level, target);
        if (hurt) target.setDeltaMovement(target.getDeltaMovement().add(0, 0.4, 0));
        return hurt;
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putBoolean("PlayerCreated", playerCreated); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); playerCreated = in.getBooleanOr("PlayerCreated", false); }
}
