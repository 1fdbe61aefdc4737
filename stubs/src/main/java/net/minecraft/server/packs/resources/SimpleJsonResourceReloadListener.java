// Stand-in for Minecraft's SimpleJsonResourceReloadListener: decodes every matching JSON file with a codec, then apply().
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.util.profiling.Profiler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SimpleJsonResourceReloadListener<T> implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleJsonResourceReloadListener");
    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) { this.codec = codec; this.lister = lister; }

    /** Parses every file the converter lists; a file that is not JSON or fails the codec is logged and skipped. */
    protected Map<Identifier, T> prepare(ResourceManager rm, ProfilerFiller profiler) {
        Map<Identifier, T> out = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> e : lister.listMatchingResources(rm).entrySet()) {
            Identifier id = lister.fileToId(e.getKey());
            try (Reader r = e.getValue().openAsReader()) {
                JsonElement json = JsonParser.parseReader(r);
                DataResult<T> result = codec.parse(JsonOps.INSTANCE, json);
                // The duplicate-id exception thrown here is caught below and only logged, whereas
                // Minecraft's catch does not cover it, so there it aborts the reload.
                result.resultOrPartial(err -> LOGGER.error("Couldn't parse data file '{}' from '{}': {}", id, e.getKey(), err))
                        .ifPresent(v -> { if (out.putIfAbsent(id, v) != null) throw new IllegalStateException("Duplicate data file ignored with ID " + id); });
            } catch (Exception ex) {
                LOGGER.error("Couldn't parse data file '{}' from '{}'", id, e.getKey(), ex);
            }
        }
        return out;
    }

    protected abstract void apply(Map<Identifier, T> map, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override public void reloadNow(ResourceManager rm) {
        ProfilerFiller profiler = Profiler.get();
        apply(prepare(rm, profiler), rm, profiler);
    }
}
