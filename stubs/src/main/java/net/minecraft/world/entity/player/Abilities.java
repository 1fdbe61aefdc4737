// Stand-in for Minecraft's Abilities: a player's flight/build/invulnerability flags and speeds.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Holds a player's ability flags and fly and walk speeds, saving and loading each under a fixed
 * key with defaults.
 */
public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
    private float flyingSpeed = 0.05f, walkingSpeed = 0.1f;

    public float getFlyingSpeed() { return flyingSpeed; }
    public void setFlyingSpeed(float s) { flyingSpeed = s; }
    public void addSaveData(ValueOutput out) {
        out.putBoolean("invulnerable", invulnerable); out.putBoolean("flying", flying); out.putBoolean("mayfly", mayfly);
        out.putBoolean("instabuild", instabuild); out.putBoolean("mayBuild", mayBuild);
        out.putFloat("flySpeed", flyingSpeed); out.putFloat("walkSpeed", walkingSpeed);
    }
    public void loadSaveData(ValueInput in) {
        invulnerable = in.getBooleanOr("invulnerable", false); flying = in.getBooleanOr("flying", false); mayfly = in.getBooleanOr("mayfly", false);
        instabuild = in.getBooleanOr("instabuild", false); mayBuild = in.getBooleanOr("mayBuild", true);
        flyingSpeed = in.getFloatOr("flySpeed", 0.05f); walkingSpeed = in.getFloatOr("walkSpeed", 0.1f);
    }
}
