// Stand-in for Forge's ForgeConfigSpec: typed config values with defaults and ranges, kept in a plain "key = value" file.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }


    /** Reads the file (writing it with defaults when absent); missing or invalid entries take their default and the file is rewritten. */
    public void load(Path file) {
        Map<String, String> raw = new HashMap<>();
        boolean rewrite = !Files.exists(file);
        if (!rewrite) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String t = line.strip();
                    if (t.isEmpty() || t.startsWith("#") || t.startsWith("[")) continue;
                    int eq = t.indexOf('=');
                    if (eq > 0) raw.put(t.substring(0, eq).strip(), t.substring(eq + 1).strip());
                }
            } catch (IOException e) { throw new RuntimeException("cannot read config " + file, e); }
        }
        for (ConfigValue<?> v : values) rewrite |= !v.read(raw.get(v.path));
        loaded = true;
        if (rewrite) save(file);
    }

    public void save(Path file) {
        StringBuilder sb = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String c : v.comments) sb.append("# ").append(c).append('\n');
            if (v.rangeText != null) sb.append("# Range: ").append(v.rangeText).append('\n');
            sb.append(v.path).append(" = ").append(v.get()).append("\n\n");
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) { throw new RuntimeException("cannot write config " + file, e); }
    }

    public static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        final List<String> comments;
        final Function<String, T> parser;
        final Predicate<T> validator;
        final String rangeText;
        private T value;

        ConfigValue(String path, T defaultValue, List<String> comments, Function<String, T> parser, Predicate<T> validator, String rangeText) {
            this.path = path; this.defaultValue = defaultValue; this.comments = comments;
            this.parser = parser; this.validator = validator; this.rangeText = rangeText;
        }

        /** Takes the text from the file; false (and the default) when absent or invalid. */
        boolean read(String text) {
            T parsed = null;
            if (text != null) try { parsed = parser.apply(text); } catch (RuntimeException ignored) {}
            boolean ok = parsed != null && validator.test(parsed);
            // An out-of-range number takes the default here, whereas Forge's range correction
            // clamps it to the nearer bound.
            value = ok ? parsed : defaultValue;
            return ok;
        }

        public String getPath() { return path; }
        /**
         * Before any load this returns the default, unlike Forge, which throws
         * IllegalStateException when a value is read before its config is loaded.
         */
        public T get() { return value != null ? value : defaultValue; }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def, List<String> comments) {
            super(path, def, comments, s -> switch (s) { case "true" -> true; case "false" -> false; default -> null; }, b -> true, null);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max, List<String> comments) {
            super(path, def, comments, Integer::valueOf, i -> i >= min && i <= max, min + " ~ " + max);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max, List<String> comments) {
            super(path, def, comments, Double::valueOf, d -> d >= min && d <= max, min + " ~ " + max);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> pendingComments = new ArrayList<>();

        public Builder comment(String... lines) { pendingComments.addAll(List.of(lines)); return this; }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path, defaultValue, takeComments())); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max, takeComments()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max, takeComments()));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }

        private List<String> takeComments() { List<String> c = pendingComments; pendingComments = new ArrayList<>(); return c; }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) if (v.path.equals(value.path)) throw new IllegalArgumentException("config value defined twice: " + value.path);
            values.add(value);
            return value;
        }
    }
}
