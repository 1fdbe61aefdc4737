// Stand-in for Minecraft's ProfilerFiller: named timing sections (the stand-in only keeps the current path).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void push(String name);
    void pop();

    /** A profiler that records the stack of open sections. */
    static ProfilerFiller create() {
        return new ProfilerFiller() {
            private final java.util.ArrayDeque<String> stack = new java.util.ArrayDeque<>();
            @Override public void push(String name) { stack.push(name); }
            // An extra pop is ignored; Minecraft's active profiler throws.
            @Override public void pop() { if (!stack.isEmpty()) stack.pop(); }
            @Override public String toString() { return String.join(".", stack.reversed()); }
        };
    }
}
