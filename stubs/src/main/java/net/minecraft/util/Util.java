// Stand-in for Minecraft's Util: clocks and small helpers.
package net.minecraft.util;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Util {
    private Util() {}
    public static final UUID NIL_UUID = new UUID(0L, 0L);
    public static long getMillis() { return getNanos() / 1_000_000L; }
    public static long getNanos() { return System.nanoTime(); }
    public static <T> T make(T value, Consumer<? super T> init) { init.accept(value); return value; }
    public static <T> T make(Supplier<T> s) { return s.get(); }
    public static <T> T getRandom(List<T> list, RandomSource r) { return list.get(r.nextInt(list.size())); }
}
