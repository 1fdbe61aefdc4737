// Stand-in for Minecraft's AgeableMob: a mob with an age (baby when negative).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AgeableMob extends PathfinderMob {
    private int age;
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
    @Override public boolean isBaby() { return age < 0; }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putInt("Age", age); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); age = in.getIntOr("Age", 0); }
    /**
     * Ages every step on any side; Minecraft ages living mobs server-side only.
     */
    @Override public void aiStep() { super.aiStep(); if (age < 0) age++; else if (age > 0) age--; }
}
