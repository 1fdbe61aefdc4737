// Stand-in for Minecraft's ArmorStand: a living stand that holds equipment.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() { return createLivingAttributes(); }
    /**
     * Always true, while vanilla's marker armor stands are not pickable.
     */
    @Override public boolean isPickable() { return true; }
}
