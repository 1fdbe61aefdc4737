// Stand-in for Minecraft's UniformInt: ints uniformly drawn from [min, max].
package net.minecraft.util.valueproviders;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
    private final int min, max;
    private UniformInt(int min, int max) { this.min = min; this.max = max; }
    public static UniformInt of(int min, int max) {
        if (max < min) throw new IllegalArgumentException("Max must be at least min, min_inclusive: " + min + ", max_inclusive: " + max);
        return new UniformInt(min, max);
    }
    @Override public int sample(RandomSource r) { return Mth.nextInt(r, min, max); }
    @Override public String toString() { return "[" + min + "-" + max + "]"; }
}
