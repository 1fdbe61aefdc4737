// Stand-in for Minecraft's TamableAnimal: an animal that can be tamed by an owner.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

import java.util.UUID;

public abstract class TamableAnimal extends Animal {
    private @Nullable UUID owner;
    private boolean tame;
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    public boolean isTame() { return tame; }
    /**
     * Unlike Minecraft's setOwner, this also sets tame, and null clears it.
     */
    public void setOwner(@Nullable LivingEntity o) { owner = o == null ? null : o.getUUID(); tame = o != null; }
    public @Nullable LivingEntity getOwner() { return owner == null ? null : level().getPlayerByUUID(owner); }
    /**
     * Owner is written as a string, not Minecraft's int-array UUID.
     */
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putBoolean("Tame", tame); if (owner != null) out.putString("Owner", owner.toString()); }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in); tame = in.getBooleanOr("Tame", false);
        String o = in.getStringOr("Owner", ""); owner = o.isEmpty() ? null : UUID.fromString(o);
    }
}
