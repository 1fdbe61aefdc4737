package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J26–J31: the content jobs run from the console. */
class ContentJobsTest extends ConsoleHarness {
    @Test
    void debug() {
        System.out.println(run("click 1", "/herogenesis set alignment 100", "hand herogenesis:hero_monument", "useon 3 63 0", "tick 40"));
        var p = console.player();
        System.out.println("EFFECTS " + p.getActiveEffects() + " " + p.level().getBlockEntity(new net.minecraft.core.BlockPos(3,64,0)) + " " + p.level().getGameTime());
    }
}
