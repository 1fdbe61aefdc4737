// Stand-in for Forge's ForgeEventFactory: the helpers game code calls to fire Forge events and read their outcome.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {}

    /** True when the entity struck was spared (the event was cancelled). */
    public static boolean onEntityStruckByLightning(Entity entity, LightningBolt bolt) {
        return EntityStruckByLightningEvent.BUS.post(new EntityStruckByLightningEvent(entity, bolt));
    }

    /** Whether the entity may change blocks: the level's mobGriefing rule. */
    public static boolean getMobGriefingEvent(ServerLevel level, Entity entity) {
        // This ignores entity and fires no EntityMobGriefingEvent; Forge's event may override the
        // rule.
        return level.getGameRules().get(GameRules.MOB_GRIEFING);
    }
}
