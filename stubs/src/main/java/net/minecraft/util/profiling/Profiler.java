// Stand-in for Minecraft's Profiler: gives the current thread's ProfilerFiller.
package net.minecraft.util.profiling;

public final class Profiler {
    private Profiler() {}
    private static final ThreadLocal<ProfilerFiller> CURRENT = ThreadLocal.withInitial(ProfilerFiller::create);
    public static ProfilerFiller get() { return CURRENT.get(); }
}
