// Stand-in for Minecraft's RandomSource: a seeded pseudo-random source (java.util.Random under it).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Where unseeded sources take their seeds: random per run, or repeatable when the property standin.seed is set. */
    Random SEEDS = new Random(Long.getLong("standin.seed", new Random().nextLong()));

    static RandomSource create() { return new Simple(SEEDS.nextLong()); }
    static RandomSource create(long seed) { return new Simple(seed); }

    RandomSource fork();
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    /**
     * Returns origin when origin >= bound, whereas Minecraft's RandomSource throws
     * IllegalArgumentException there.
     */
    default int nextInt(int origin, int bound) { return origin >= bound ? origin : origin + nextInt(bound - origin); }

    final class Simple implements RandomSource {
        private final Random random;
        Simple(long seed) { random = new Random(seed); }
        @Override public RandomSource fork() { return new Simple(random.nextLong()); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { if (bound <= 0) throw new IllegalArgumentException("Bound must be positive"); return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
