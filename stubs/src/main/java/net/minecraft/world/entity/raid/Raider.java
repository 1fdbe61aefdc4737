// Stand-in for Minecraft's Raider: an illager-type monster that may be a raid captain.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.level.Level;

/**
 * Only the patrol-leader flag; Minecraft also requires the raid banner on the head.
 */
public abstract class Raider extends PatrollingMonster {
    protected Raider(EntityType<? extends Raider> type, Level level) { super(type, level); }
    public boolean isCaptain() { return isPatrolLeader(); }
}
