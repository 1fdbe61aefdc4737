// Stand-in for Minecraft's DifficultyInstance: the local difficulty computed from world difficulty, day and chunk time.
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, dayTime, chunkInhabitedTime, moonBrightness);
    }

    private static float calculate(Difficulty d, long dayTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = d == Difficulty.HARD;
        float scale = 0.75F;
        float day = Mth.clamp(((float) dayTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        scale += day;
        float local = 0.0F;
        local += Mth.clamp((float) inhabited / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
        local += Mth.clamp(moon * 0.25F, 0.0F, day);
        if (d == Difficulty.EASY) local *= 0.5F;
        scale += local;
        return d.getId() * scale;
    }

    public Difficulty getDifficulty() { return base; }
    public boolean isHarderThan(float f) { return effectiveDifficulty > f; }
}
