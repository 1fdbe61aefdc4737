// The stand-in's own start: a single-player console that loads the mod as Forge would, runs it and prints what the player sees.
package standin;

import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.SimpleChannel;

public final class Console {
    /** Vanilla classes whose static initialisers register their constants (blocks before items, as the game does). */
    private static final List<String> VANILLA = List.of("net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.core.component.DataComponents", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.damagesource.DamageTypes",
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityTypes",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.item.enchantment.Enchantments",
            "net.minecraft.world.item.CreativeModeTabs", "net.minecraft.world.level.biome.Biomes");
    private static boolean loaded;

    private final MinecraftServer server;
    private final Minecraft client = Minecraft.getInstance();
    private ServerPlayer player;

    private Console(MinecraftServer server) { this.server = server; }

    public static void main(String[] args) throws IOException {
        Console console = start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            Host.out.accept("> " + line);
            if (!console.run(line)) break;
        }
        console.stop();
    }

    /** Loads the mod (once per process), starts a fresh server and logs in the player Dev with the client attached. */
    public static synchronized Console start(Path runDir) {
        System.setProperty("standin.gameDir", runDir.toString());
        Minecraft.getInstance().gameDirectory = runDir.toFile();
        if (!loaded) loadMod(runDir);
        Console console = new Console(new MinecraftServer().start());
        Host.out.accept("Server started: " + console.server.levelKeys().size() + " levels, "
                + console.server.getCommandDispatcher().getRoot().getChildren().size() + " commands");
        console.login();
        return console;
    }

    private static void loadMod(Path runDir) {
        FMLEnvironment.dist = Dist.CLIENT;
        ClassLoader loader = Console.class.getClassLoader();
        for (String name : VANILLA) {
            try { Class.forName(name, true, loader); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
        String toml = ModLoader.readModsToml(loader);
        List<ModLoader.LoadedMod> mods = ModLoader.loadMods(loader);
        if (toml == null || mods.isEmpty()) throw new IllegalStateException("no mod found (META-INF/mods.toml and an @Mod class)");
        Host.out.accept("Loaded " + tomlValue(toml, "displayName") + " " + tomlValue(toml, "version") + " (" + tomlValue(toml, "modId") + ")");
        ModLoader.fireRegistration();
        // Only COMMON configs are loaded. Forge also loads CLIENT configs at startup and SERVER
        // configs when a world loads, so such specs stay unloaded in this run.
        ModLoader.loadConfigs(ModConfig.Type.COMMON, runDir.resolve("config"));
        EntityAttributeCreationEvent.BUS.post(new EntityAttributeCreationEvent(DefaultAttributes.map()));
        Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> placements = new HashMap<>();
        SpawnPlacementRegisterEvent.BUS.post(new SpawnPlacementRegisterEvent(placements));
        placements.values().forEach(Console::place);
        Host.out.accept("Registered " + Registry.of(Registries.BLOCK).keySet().size() + " blocks, " + Registry.of(Registries.ITEM).keySet().size()
                + " items, " + Registry.of(Registries.ENTITY_TYPE).keySet().size() + " entity types");
        Host.out.accept("Client: " + Minecraft.getInstance().setupClient());
        Language.load(language(loader));
        loaded = true;
    }

    private static <T extends Entity> void place(SpawnPlacementRegisterEvent.Placement<T> p) {
        SpawnPlacements.register(p.type(), p.placementType(), p.heightmap(), p.predicate());
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : "?";
    }

    /** Every assets/<ns>/lang/en_us.json on the classpath, merged. */
    private static Map<String, String> language(ClassLoader loader) {
        Map<String, String> entries = new HashMap<>();
        try {
            // Only en_us and only these two namespaces are read, whereas the game loads the
            // selected language from every namespace its resource packs contain.
            for (String ns : List.of("minecraft", "herogenesis")) {
                Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (var reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the language files", e);
        }
        return entries;
    }

    private void login() {
        player = server.getPlayerList().login("Dev", true, client::joinWorld);
        OnDatapackSyncEvent.BUS.post(new OnDatapackSyncEvent(List.of(player)));
        SimpleChannel.deliverQueued();
        client.tick();
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }

    public void stop() { server.stop(); client.leaveWorld(); }

    /** Runs one console line as Dev, then hands over the packets it sent; false when the line asks to quit. Errors are printed as one line. */
    public boolean run(String line) {
        try {
            boolean more = run(player, line.trim());
            SimpleChannel.deliverQueued();
            return more;
        } catch (RuntimeException e) {
            Host.out.accept("error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
            return true;
        }
    }

    private boolean run(ServerPlayer actor, String line) {
        if (line.isEmpty() || line.startsWith("#")) return true;
        if (line.startsWith("/")) { server.runCommand(actor, line); return true; }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "quit" -> { return false; }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "key" -> { need(a, 2); Host.out.accept(client.pressKey(a[1])); tick(1); }
            case "screen" -> client.renderScreen().forEach(Host.out);
            case "click" -> {
                need(a, 2);
                if (a.length > 2) { if (!client.clickAt(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0)) Host.out.accept("click not taken"); }
                else if (!client.clickWidget(Integer.parseInt(a[1]))) Host.out.accept("no widget " + a[1]);
            }
            case "esc" -> { // a menu shown without a client screen (the trade menu) closes as its screen would
                if (client.gui.screen() == null && actor.containerMenu != actor.inventoryMenu) actor.closeContainer();
                else client.closeScreen();
            }
            case "hud" -> client.renderHud().forEach(Host.out);
            case "look" -> client.look(8).forEach(Host.out);
            case "hand" -> {
                need(a, 2);
                Item item = Registry.of(Registries.ITEM).getValue(Identifier.parse(a[1]));
                if (item == null) throw new IllegalArgumentException("unknown item " + a[1]);
                actor.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
                Host.out.accept("holding " + actor.getMainHandItem());
            }
            case "use" -> Host.out.accept("use: " + actor.gameMode.useItem(actor.level(), InteractionHand.MAIN_HAND));
            case "useon" -> {
                BlockPos pos = pos(a);
                Host.out.accept("useon: " + actor.gameMode.useItemOn(actor.level(), InteractionHand.MAIN_HAND, pos));
                if (actor.level().getBlockEntity(pos) instanceof ChestBlockEntity chest && chest.getLootTable() == null) Host.out.accept("chest holds" + contents(chest));
            }
            case "break" -> Host.out.accept(actor.gameMode.destroyBlock(pos(a)) ? "broken" : "not broken");
            case "block" -> {
                BlockPos pos = pos(a);
                var be = actor.level().getBlockEntity(pos);
                Host.out.accept(actor.level().getBlockState(pos) + (be == null ? "" : " with " + be.getClass().getSimpleName())
                        + (be instanceof ChestBlockEntity c ? (c.getLootTable() != null ? " loot " + c.getLootTable().identifier() : " holding" + contents(c)) : ""));
            }
            case "slot" -> {
                need(a, 2);
                AbstractContainerMenu menu = actor.containerMenu;
                menu.clicked(Integer.parseInt(a[1]), 0, ClickType.PICKUP, actor);
                Host.out.accept(menu.describe());
            }
            case "sneak" -> { need(a, 2); actor.setShiftKeyDown(a[1].equals("on")); Host.out.accept("sneaking " + actor.isShiftKeyDown()); }
            case "interact" -> { Entity e = nearest(actor, a); Host.out.accept("interact: " + actor.interactOn(e, InteractionHand.MAIN_HAND)); }
            case "attack" -> {
                Entity e = nearest(actor, a);
                int times = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                for (int i = 0; i < times && e.isAlive(); i++) {
                    if (i > 0) tick(10);
                    actor.attack(e);
                }
                Host.out.accept(describe(e));
            }
            case "entities" -> actor.level().getEntities(actor, actor.getBoundingBox().inflate(32)).stream()
                    .sorted(Comparator.comparingDouble(actor::distanceTo)).forEach(e -> Host.out.accept(describe(e)));
            case "trade" -> trade(actor, a);
            case "craft" -> {
                need(a, 2);
                String missing = Recipes.craft(actor, Identifier.parse(a[1]));
                Host.out.accept(missing == null ? "crafted " + a[1] : "craft refused: " + missing);
            }
            // A player added this way has no client. SimpleChannel.send therefore drops any
            // message meant for them, unlike a real server, where each player has a connection.
            case "join" -> { need(a, 2); server.getPlayerList().login(a[1], false); }
            case "as" -> {
                need(a, 3);
                ServerPlayer other = server.getPlayerList().getPlayerByName(a[1]);
                if (other == null) throw new IllegalArgumentException("no player " + a[1]);
                return run(other, line.substring(line.indexOf(a[1]) + a[1].length()).trim());
            }
            case "relog" -> {
                client.leaveWorld();
                server.getPlayerList().remove(player);
                login();
            }
            default -> throw new IllegalArgumentException("unknown verb " + a[0]);
        }
        return true;
    }

    /** n server ticks, each followed by a client tick; the packets each sends are handed over after it. */
    public void tick(int n) {
        // Server and client take strict turns on one thread, with queued packets delivered between
        // them. In the game, the integrated server ticks on its own thread at its own pace.
        for (int i = 0; i < n; i++) { server.tick(); SimpleChannel.deliverQueued(); client.tick(); SimpleChannel.deliverQueued(); }
    }

    private void trade(ServerPlayer actor, String[] a) {
        if (!(actor.containerMenu instanceof MerchantMenu menu)) throw new IllegalArgumentException("no merchant menu open");
        if (a.length < 2) {
            int i = 1;
            for (MerchantOffer offer : menu.getOffers()) Host.out.accept((i++) + ": " + offer);
            return;
        }
        String failure = menu.tradeOffer(Integer.parseInt(a[1]) - 1);
        Host.out.accept(failure == null ? "traded" : "trade refused: " + failure);
    }

    /** The chest's stacks in slot order, or " nothing". */
    private static String contents(ChestBlockEntity chest) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            if (!s.isEmpty()) sb.append(sb.isEmpty() ? " " : ", ").append(s.getCount()).append(" ").append(s.getHoverName().getString());
        }
        return sb.isEmpty() ? " nothing" : sb.toString();
    }

    private static void need(String[] a, int n) {
        if (a.length < n) throw new IllegalArgumentException(a[0] + " needs " + (n - 1) + " argument(s)");
    }

    private static BlockPos pos(String[] a) {
        need(a, 4);
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private static Entity nearest(ServerPlayer actor, String[] a) {
        need(a, 2);
        ServerPlayer named = actor.level().getServer().getPlayerList().getPlayerByName(a[1]);
        if (named != null && named != actor) return named;
        Identifier id = Identifier.parse(a[1]);
        return actor.level().getEntities(actor, actor.getBoundingBox().inflate(16), e -> id.equals(EntityType.getKey(e.getType()))).stream()
                .min(Comparator.comparingDouble(actor::distanceTo)).orElseThrow(() -> new IllegalArgumentException("no " + id + " near"));
    }

    private static String describe(Entity e) {
        String health = e instanceof LivingEntity l ? String.format(Locale.ROOT, " health %.1f/%.1f", l.getHealth(), l.getMaxHealth()) : "";
        String state = (e.isOnFire() ? " on fire" : "") + (e instanceof net.minecraft.world.entity.Mob m && m.isNoAi() ? " no AI" : "")
                + (e instanceof LivingEntity l && !l.getActiveEffects().isEmpty() ? " effects " + l.getActiveEffects() : "")
                + (e instanceof net.minecraft.world.entity.Mob m && m.getTarget() != null ? " targeting " + m.getTarget().getName().getString() : "")
                + (e instanceof net.minecraft.world.entity.player.Player p && p.getAbilities().mayfly ? " may fly" : "");
        return String.format(Locale.ROOT, "%s \"%s\" at %.1f %.1f %.1f%s%s%s", EntityType.getKey(e.getType()), e.getName().getString(),
                e.getX(), e.getY(), e.getZ(), health, state, e.isAlive() ? "" : " (dead)");
    }
}
