// Stand-in for Minecraft's Creeper: swells while its swell direction is positive and explodes when fully swollen.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell, swellDir = -1, maxSwell = 30, explosionRadius = 3;
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }
    public void setSwellDir(int d) { swellDir = d; }
    @Override public void tick() {
        if (isAlive()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell && level() instanceof ServerLevel sl) {
                // Fixed radius of 3; vanilla doubles it for a powered creeper and leaves a cloud
                // of its effects.
                sl.explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.MOB);
                discard(); return;
            }
        }
        super.tick();
    }
}
