package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J26–J31: the content jobs run from the console. */
class ContentJobsTest extends ConsoleHarness {
    @Test
    void debug() {
        System.out.println(run("click 1", "/gamemode survival", "/herogenesis legendary manifest heart_of_the_sun", "entities"));
        var p = console.player();
        for (var e : p.level().getAllEntities()) System.out.println("ENT " + e + " " + e.position());
        System.out.println(run("/tp 83 64 -131", "tick 5", "entities"));
        for (var e : p.level().getAllEntities()) System.out.println("ENT " + e + " " + e.position());
        for (int i = 0; i < 36; i++) if (!p.getInventory().getItem(i).isEmpty()) System.out.println("INV " + i + " " + p.getInventory().getItem(i));
    }
}
