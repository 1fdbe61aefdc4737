// Stand-in for Minecraft's Phantom: a flying undead with a size.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Phantom extends Mob implements Enemy {
    private int size;
    public Phantom(EntityType<? extends Phantom> type, Level level) { super(type, level); xpReward = 5; setNoGravity(true); }
    public void setPhantomSize(int s) { size = Math.clamp(s, 0, 64); }
    public int getPhantomSize() { return size; }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putInt("size", size); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); size = in.getIntOr("size", 0); }
}
