package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.client.ClientPowerCache;
import org.junit.jupiter.api.Test;

/** J3: login syncs the player to the client and opens the intro until its button sends INTRO_SEEN. */
class LoginTest extends ConsoleHarness {
    @Test
    void introOpensUntilSeen() {
        // Filled by the login sync before any command runs.
        assertTrue(ClientPowerCache.hasData());
        String intro = run("screen");
        assertTrue(intro.contains("IntroScreen") && intro.contains("\"Got it\""), intro);
        // Click 1 presses "Got it"; the two relogs check that the seen flag lasts across logins.
        run("click 1", "relog");
        assertTrue(run("screen").contains("no screen open"));
        assertFalse(run("relog", "screen").contains("IntroScreen"));
    }
}
