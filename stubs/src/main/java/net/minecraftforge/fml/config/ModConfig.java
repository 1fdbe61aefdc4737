// Stand-in for Forge's ModConfig: one config spec of a mod, its type and the file it is kept in.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;

public final class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;
        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private Path path;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type; this.spec = spec; this.modId = modId;
        this.fileName = modId + "-" + type.extension() + ".toml";
    }

    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }
    public Path getFullPath() { return path; }

    /** Loads (or creates with defaults) this config's file inside the given folder. */
    public void load(Path configDir) {
        this.path = configDir.resolve(fileName);
        spec.load(path);
    }
}
