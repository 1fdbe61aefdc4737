package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J37: every test function HeroGenesis registers runs through /test runall and passes. */
class GameTestsTest extends ConsoleHarness {
    @Test
    void allRegisteredGameTestsPass() {
        // The count must change whenever a registered game test is added or removed.
        String out = run("/test runall");
        assertTrue(out.contains("20 passed, 0 failed"), out);
        assertFalse(out.contains(" failed:"), out);
    }
}
