// Stand-in for Forge's mod loader: finds @Mod classes next to META-INF/mods.toml, wires @EventBusSubscriber classes, constructs mods, fires registration and loads configs.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;

public final class ModLoader {
    /** A constructed mod: its id, instance and loading context. */
    public record LoadedMod(String modId, Object instance, FMLJavaModLoadingContext context) {}

    private static final List<LoadedMod> MODS = new ArrayList<>();

    private ModLoader() {}

    public static List<LoadedMod> mods() { return List.copyOf(MODS); }

    /** Finds every mod root (folder or jar holding META-INF/mods.toml; else the class path) and constructs its @Mod classes. */
    public static List<LoadedMod> loadMods(ClassLoader loader) {
        if (!MODS.isEmpty()) return mods(); // mods load once per process, like a game client's
        List<String> names = new ArrayList<>();
        try {
            for (Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml"); tomls.hasMoreElements(); ) names.addAll(annotatedClasses(tomls.nextElement()));
            if (names.isEmpty()) // resources and classes in separate folders (IDE/test layouts): look through the class path
                for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
                    Path p = Paths.get(entry);
                    if (Files.isDirectory(p)) names.addAll(scanDir(p));
                }
        } catch (IOException e) {
            throw new RuntimeException("cannot scan for mods", e);
        }
        List<Class<?>> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (String n : names) {
            Class<?> c;
            try { c = Class.forName(n, false, loader); } catch (Throwable t) { continue; }
            if (c.isAnnotationPresent(Mod.class)) mods.add(c);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        List<LoadedMod> loaded = new ArrayList<>();
        for (Class<?> c : mods) loaded.add(constructMod(c, subscribers));
        return loaded;
    }

    /** Wires the given subscriber classes, then constructs the mod class with its context. */
    public static LoadedMod constructMod(Class<?> modClass, List<Class<?>> subscribers) {
        for (LoadedMod m : MODS) if (m.instance().getClass() == modClass) return m;
        String modId = modClass.getAnnotation(Mod.class).value();
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId, BusGroup.create(modId));
        for (Class<?> s : subscribers) {
            Mod.EventBusSubscriber sub = s.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))
                    && List.of(sub.value()).contains(FMLEnvironment.dist)) register(s);
        }
        try {
            // Only a constructor that takes the loading context is looked up, so a mod class with
            // just a no-argument constructor fails here; Forge's Java mod loader also accepts a
            // no-argument constructor.
            var ctor = modClass.getDeclaredConstructor(FMLJavaModLoadingContext.class);
            ctor.setAccessible(true);
            LoadedMod mod = new LoadedMod(modId, ctor.newInstance(context), context);
            MODS.add(mod);
            return mod;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Adds every static @SubscribeEvent method of the class to the BUS of its parameter's event type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(Class<?> subscriber) {
        for (Method m : subscriber.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<?> type = m.getParameterTypes()[0];
            EventBus bus;
            try { bus = (EventBus) type.getField("BUS").get(null); } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("event " + type.getName() + " has no BUS for " + m, e);
            }
            m.setAccessible(true);
            boolean cancels = m.getReturnType() == boolean.class && bus instanceof CancellableEventBus;
            Predicate<Object> listener = e -> {
                if (!type.isInstance(e)) return false;
                try { Object r = m.invoke(null, e); return cancels && Boolean.TRUE.equals(r); }
                catch (ReflectiveOperationException ex) { throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex); }
            };
            if (bus instanceof CancellableEventBus cb) cb.addListener(listener);
            else bus.addListener(listener::test);
        }
    }

    /** Fires registration for every constructed mod, so each DeferredRegister entry exists. */
    public static void fireRegistration() {
        for (LoadedMod mod : MODS) DeferredRegister.fireRegistration(mod.context().getModBusGroup());
    }

    /** Loads (creating with defaults when absent) every registered config of the given type from configDir, then posts ModConfigEvent.Loading. */
    public static void loadConfigs(ModConfig.Type type, Path configDir) {
        try { Files.createDirectories(configDir); } catch (IOException e) { throw new RuntimeException(e); }
        for (LoadedMod mod : MODS) for (ModConfig config : mod.context().getConfigs()) {
            if (config.getType() != type) continue;
            config.load(configDir);
            ModConfigEvent.BUS.post(new ModConfigEvent.Loading(config));
        }
    }


    /** The mods.toml text of the first mod root found, or null. */
    public static String readModsToml(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("META-INF/mods.toml")) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) { return null; }
    }

    private static final byte[] MARK = "net/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.UTF_8);

    /** Names of the classes next to the toml that mention @Mod / @Mod.EventBusSubscriber. */
    private static List<String> annotatedClasses(URL toml) throws IOException {
        List<String> out = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) toml.openConnection();
            conn.setUseCaches(false);
            try (JarFile jar = conn.getJarFile()) {
                for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                    JarEntry e = en.nextElement();
                    if (!e.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(e)) {
                        if (marked(in.readAllBytes())) out.add(e.getName().substring(0, e.getName().length() - 6).replace('/', '.'));
                    }
                }
            }
            return out;
        }
        try { return scanDir(Paths.get(toml.toURI()).getParent().getParent()); } catch (java.net.URISyntaxException e) { throw new IOException(e); }
    }

    private static List<String> scanDir(Path root) throws IOException {
        List<String> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (!marked(Files.readAllBytes(p))) continue;
                String rel = root.relativize(p).toString().replace('\\', '/');
                out.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
            }
        }
        return out;
    }

    /**
     * A class counts as a candidate when this internal name occurs anywhere in its bytes, so any
     * class that merely refers to Mod passes and is filtered later by isAnnotationPresent; Forge's
     * loader reads the annotations from its class scan data instead of searching raw bytes.
     */
    private static boolean marked(byte[] bytes) {
        outer:
        for (int i = 0; i + MARK.length <= bytes.length; i++) {
            for (int j = 0; j < MARK.length; j++) if (bytes[i + j] != MARK[j]) continue outer;
            return true;
        }
        return false;
    }
}
