package com.alvevo.herogenesis;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;
import standin.Host;

/** Starts the stand-in console in-process, as the README's start command does, and collects what it prints. */
public abstract class ConsoleHarness {
    @TempDir
    static Path runDir;
    protected static Console console;
    private static final List<String> OUT = new ArrayList<>();

    @BeforeAll
    static void startConsole() {
        Host.out = OUT::add;
        console = Console.start(runDir);
    }

    /** Runs the lines and returns everything printed meanwhile, joined by newlines. */
    protected static String run(String... lines) {
        OUT.clear();
        for (String line : lines) console.run(line);
        return String.join("\n", OUT);
    }
}
