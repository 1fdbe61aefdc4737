// Stand-in for Minecraft's PatrollingMonster: a monster that can lead a patrol.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class PatrollingMonster extends Monster {
    private boolean patrolLeader;
    protected PatrollingMonster(EntityType<? extends PatrollingMonster> type, Level level) { super(type, level); }
    public boolean isPatrolLeader() { return patrolLeader; }
}
