// Stand-in for Minecraft's MultiPackResourceManager: the classpath's directories and jars as packs (first one wins).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class MultiPackResourceManager implements ResourceManager {
    private final Map<Identifier, Resource> files = new TreeMap<>(Comparator.comparing(Identifier::toString));

    public MultiPackResourceManager(String root) {
        Set<String> seen = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!entry.isEmpty()) seen.add(new File(entry).getAbsolutePath());
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = MultiPackResourceManager.class.getClassLoader();
            for (URL u : Collections.list(cl.getResources(root))) {
                String s = u.toString();
                if (s.startsWith("file:")) seen.add(Paths.get(u.toURI()).getParent().toString());
                else if (s.startsWith("jar:file:")) seen.add(Paths.get(java.net.URI.create(s.substring(4, s.indexOf("!/")))).toString());
            }
        } catch (Exception ignored) {}
        for (String pack : seen) scan(pack, root);
    }

    private void scan(String pack, String root) {
        Path p = Paths.get(pack);
        try {
            if (Files.isDirectory(p)) {
                Path base = p.resolve(root);
                if (!Files.isDirectory(base)) return;
                try (Stream<Path> walk = Files.walk(base)) {
                    walk.filter(Files::isRegularFile).forEach(f -> add(pack, base.relativize(f).toString().replace(File.separatorChar, '/'), f));
                }
            } else if (Files.isRegularFile(p) && pack.endsWith(".jar")) {
                try (JarFile jar = new JarFile(p.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (e.isDirectory() || !e.getName().startsWith(root + "/")) continue;
                        String rel = e.getName().substring(root.length() + 1);
                        URL url = java.net.URI.create("jar:" + p.toUri() + "!/" + e.getName()).toURL();
                        put(pack, rel, url);
                    }
                }
            }
        } catch (IOException ignored) {}
    }
    private void add(String pack, String rel, Path f) { try { put(pack, rel, f.toUri().toURL()); } catch (IOException ignored) {} }
    private void put(String pack, String rel, URL url) {
        int slash = rel.indexOf('/');
        if (slash <= 0) return;
        Identifier id = Identifier.tryParse(rel.substring(0, slash) + ":" + rel.substring(slash + 1));
        // putIfAbsent keeps the first pack's file for an id; in Minecraft a pack later in the
        // stack overrides earlier ones.
        if (id != null) files.putIfAbsent(id, new Resource(pack, url));
    }

    @Override public Optional<Resource> getResource(Identifier id) { return Optional.ofNullable(files.get(id)); }
    @Override public Map<Identifier, Resource> listResources(String dir, Predicate<Identifier> filter) {
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        Map<Identifier, Resource> out = new LinkedHashMap<>();
        files.forEach((id, r) -> { if (id.getPath().startsWith(prefix) && filter.test(id)) out.put(id, r); });
        return out;
    }
}
