// Stand-in for Minecraft's LightningBolt: strikes once on its first tick (fires Forge's struck-by-lightning event per entity), then fades.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import org.jspecify.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private float damage = 5.0f;
    private @Nullable ServerPlayer cause;
    private final Set<Entity> hitEntities = new LinkedHashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); noPhysics = true; }
    public void setCause(@Nullable ServerPlayer player) { cause = player; }
    public @Nullable ServerPlayer getCause() { return cause; }
    public void setDamage(float d) { damage = d; }
    public float getDamage() { return damage; }

    @Override
    public void tick() {
        baseTick();
        // Entities are hit only on the first tick here and no fire is placed, while Minecraft also
        // sets fire around the strike.
        if (life == 2 && level() instanceof ServerLevel sl && !visualOnly) {
            AABB box = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
            for (Entity e : sl.getEntities(this, box, Entity::isAlive)) {
                if (EntityStruckByLightningEvent.BUS.post(new EntityStruckByLightningEvent(e, this))) continue;
                e.thunderHit(sl, this);
                hitEntities.add(e);
            }
        }
        if (--life < 0) discard();
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putFloat("Damage", damage); }
    @Override protected void readAdditionalSaveData(ValueInput in) { damage = in.getFloatOr("Damage", 5.0f); }
}
