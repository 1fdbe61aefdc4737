// Stand-in for Minecraft's ExperienceOrb: experience points that go to the nearest player who touches it.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value, age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) { this(EntityTypes.EXPERIENCE_ORB, level); setPos(x, y, z); this.value = value; }
    /**
     * One orb carries the whole amount here, whereas Minecraft splits it into several orbs.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) { if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount)); }
    public int getValue() { return value; }
    @Override protected double getDefaultGravity() { return 0.03; }
    @Override public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        // Orbs here never drift toward players and repair no items.
        Player p = level().getNearestPlayer(this, 1.5);
        if (p != null && !p.isSpectator()) { p.giveExperiencePoints(value); discard(); return; }
        if (++age >= 6000) discard();
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putInt("Value", value); out.putInt("Age", age); }
    @Override protected void readAdditionalSaveData(ValueInput in) { value = in.getIntOr("Value", 0); age = in.getIntOr("Age", 0); }
}
