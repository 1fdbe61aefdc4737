// Stand-in for Minecraft's FileToIdConverter: maps data/<ns>/<dir>/<path><ext> files to ids <ns>:<path> and back.
package net.minecraft.resources;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class FileToIdConverter {
    private final String prefix, extension;

    public FileToIdConverter(String prefix, String extension) { this.prefix = prefix; this.extension = extension; }
    public static FileToIdConverter json(String directory) { return new FileToIdConverter(directory, ".json"); }
    public static FileToIdConverter registry(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<?>> key) {
        return json(key.identifier().getPath());
    }

    public String prefix() { return prefix; }
    public String extension() { return extension; }
    /** <ns>:<dir>/<path><ext>  ->  <ns>:<path>. */
    public Identifier fileToId(Identifier file) {
        String p = file.getPath();
        return file.withPath(p.substring(prefix.length() + 1, p.length() - extension.length()));
    }
    /** True when a file location (namespace:path under data/) belongs to this converter. */
    public boolean matches(Identifier file) { return file.getPath().startsWith(prefix + "/") && file.getPath().endsWith(extension); }
    /** Keeps the matching files of a resource listing, keyed by their ids. */
    public <R> Map<Identifier, R> filter(Map<Identifier, R> files) {
        Map<Identifier, R> out = new LinkedHashMap<>();
        files.forEach((f, r) -> { if (matches(f)) out.put(fileToId(f), r); });
        return out;
    }
    /** The matching resources of the manager (ResourceManager.listResources over prefix), keyed by file location. */
    public Map<Identifier, net.minecraft.server.packs.resources.Resource> listMatchingResources(net.minecraft.server.packs.resources.ResourceManager manager) {
        Predicate<Identifier> ext = f -> f.getPath().endsWith(extension);
        return manager.listResources(prefix, ext);
    }
}
