package com.alvevo.herogenesis;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import standin.Console;
import standin.Host;

/** Starts the stand-in console in-process, as the README's start command does, and collects what it prints. */
public abstract class ConsoleHarness {
    /** The run folder of every test in this JVM; its config turns the random innate awakening off, so runs repeat. */
    protected static final Path runDir = Path.of("run");
    protected static Console console;
    private static final List<String> OUT = new ArrayList<>();

    @BeforeAll
    static void startConsole() {
        try {
            Path config = runDir.resolve("config/herogenesis-common.toml");
            // Written only if absent, so an existing config in run/ is kept as it is.
            if (Files.notExists(config)) {
                Files.createDirectories(config.getParent());
                Files.writeString(config, "innateChance = 0.0\n");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Hooked before start, so everything the console prints lands in OUT.
        Host.out = OUT::add;
        console = Console.start(runDir);
    }

    /** Runs the lines and returns everything printed meanwhile, joined by newlines. */
    protected static String run(String... lines) {
        // Drops anything printed since the last call, so the result holds only the output of these
        // lines.
        OUT.clear();
        for (String line : lines) console.run(line);
        return String.join("\n", OUT);
    }
}
