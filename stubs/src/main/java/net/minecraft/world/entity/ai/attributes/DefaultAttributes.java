// Stand-in for Minecraft's DefaultAttributes: the attribute suppliers per entity type (filled from EntityAttributeCreationEvent).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.jspecify.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private DefaultAttributes() {}
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    public static @Nullable AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.get(type); }
    /** The live map (EntityAttributeCreationEvent writes into it). */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> map() { return SUPPLIERS; }
}
