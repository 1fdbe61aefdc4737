// Stand-in for Minecraft's GameTestRunner: runs the registered test functions, ticking the server until each ends.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class GameTestRunner {
    /**
     * Every test gets this one tick limit in the stub, whereas Minecraft takes each test's timeout
     * from that test's own definition.
     */
    public static final int MAX_TICKS = 400;
    private static int areaIndex;
    private GameTestRunner() {}

    public record Result(Identifier id, boolean passed, @Nullable String message) {
        @Override public String toString() { return (passed ? "PASS " : "FAIL ") + id + (message == null ? "" : ": " + message); }
    }

    /** Runs one test in a fresh area of the overworld; fails with the test's own message, or when it never succeeds. */
    public static Result run(MinecraftServer server, Identifier id) {
        Consumer<GameTestHelper> fn = Registry.of(Registries.TEST_FUNCTION).getValue(id);
        if (fn == null) return new Result(id, false, "No such test");
        BlockPos origin = new BlockPos(10000 + 64 * areaIndex++, 63, 10000);
        GameTestHelper helper = new GameTestHelper(server.overworld(), origin);
        helper.run(() -> fn.accept(helper));
        for (int t = 0; t < MAX_TICKS && !helper.isDone(); t++) {
            server.tick();
            helper.tickTasks();
        }
        helper.cleanup();
        if (helper.hasSucceeded() && !helper.hasPendingTasks()) return new Result(id, true, null);
        return new Result(id, false, helper.failure() != null ? helper.failure() : "Test did not succeed within " + MAX_TICKS + " ticks");
    }

    public static List<Result> runAll(MinecraftServer server) {
        List<Result> out = new ArrayList<>();
        for (Identifier id : new ArrayList<>(Registry.of(Registries.TEST_FUNCTION).keySet())) out.add(run(server, id));
        return out;
    }
}
