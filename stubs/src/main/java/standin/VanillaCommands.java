// Stand-in for Minecraft's vanilla server commands the console offers: give, summon, setblock, time, weather, tp, execute in .. run tp, gamemode, kill, op, test, place structure.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;

/**
 * Registers a subset of the vanilla server commands on a Brigadier dispatcher. Each handler works
 * directly on the server, its levels and its players, and reports back through the command source.
 * Arguments are read by small local parsers instead of the game's own, so coordinates accept
 * absolute or "~" values but not the "^" local form. Items, entities and blocks are named by id
 * alone, with no components or NBT.
 */
public final class VanillaCommands {
    private VanillaCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("give").requires(Commands.hasPermission(2))
                .then(Commands.argument("targets", new Targets()).then(Commands.argument("item", IdentifierArgument.id())
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.literal("summon").requires(Commands.hasPermission(2))
                .then(Commands.argument("entity", IdentifierArgument.id())
                        .executes(c -> summon(c, c.getSource().getPosition()))
                        .then(Commands.argument("pos", new Coords()).executes(c -> summon(c, coords(c, "pos").vec(c.getSource()))))));
        // Unlike vanilla setblock, there is no trailing destroy, keep or replace mode, and the
        // block argument takes no NBT.
        d.register(Commands.literal("setblock").requires(Commands.hasPermission(2))
                .then(Commands.argument("pos", new Coords()).then(Commands.argument("block", BLOCK_STATE).executes(VanillaCommands::setblock))));
        d.register(Commands.literal("time").requires(Commands.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.literal("day").executes(c -> setTime(c.getSource(), 1000)))
                        .then(Commands.literal("noon").executes(c -> setTime(c.getSource(), 6000)))
                        .then(Commands.literal("night").executes(c -> setTime(c.getSource(), 13000)))
                        .then(Commands.literal("midnight").executes(c -> setTime(c.getSource(), 18000)))
                        .then(Commands.argument("time", TIME).executes(c -> setTime(c.getSource(), c.getArgument("time", Integer.class)))))
                .then(Commands.literal("add").then(Commands.argument("time", TIME).executes(c -> addTime(c.getSource(), c.getArgument("time", Integer.class)))))
                .then(Commands.literal("query")
                        .then(Commands.literal("daytime").executes(c -> queryTime(c.getSource(), (int) (c.getSource().getLevel().getDayTime() % 24000L))))
                        .then(Commands.literal("gametime").executes(c -> queryTime(c.getSource(), (int) (c.getSource().getLevel().getGameTime() % Integer.MAX_VALUE))))
                        .then(Commands.literal("day").executes(c -> queryTime(c.getSource(), (int) (c.getSource().getLevel().getDayTime() / 24000L % Integer.MAX_VALUE))))));
        var weather = Commands.literal("weather").requires(Commands.hasPermission(2));
        for (String kind : List.of("clear", "rain", "thunder")) {
            weather.then(Commands.literal(kind).executes(c -> weather(c.getSource(), kind, -1))
                    .then(Commands.argument("duration", TIME).executes(c -> weather(c.getSource(), kind, c.getArgument("duration", Integer.class)))));
        }
        d.register(weather);
        // The vanilla facing forms of tp are not registered here.
        d.register(Commands.literal("tp").requires(Commands.hasPermission(2))
                .then(Commands.argument("location", new Coords()).executes(c ->
                        teleport(c.getSource(), List.of(c.getSource().getEntityOrException()), coords(c, "location").vec(c.getSource()), null)))
                .then(Commands.argument("destination", new Targets()).executes(c ->
                        teleportToEntity(c.getSource(), List.of(c.getSource().getEntityOrException()), one(targets(c, "destination").entities(c.getSource())))))
                .then(Commands.argument("targets", new Targets())
                        .then(Commands.argument("location", new Coords()).executes(c ->
                                teleport(c.getSource(), targets(c, "targets").entities(c.getSource()), coords(c, "location").vec(c.getSource()), null))
                                .then(Commands.argument("rotation", new Coords(2)).executes(c -> teleport(c.getSource(), targets(c, "targets").entities(c.getSource()),
                                        coords(c, "location").vec(c.getSource()), null, coords(c, "rotation")))))
                        .then(Commands.argument("destination", new Targets()).executes(c ->
                                teleportToEntity(c.getSource(), targets(c, "targets").entities(c.getSource()), one(targets(c, "destination").entities(c.getSource())))))));
        // Only the form "execute in <dimension> run tp <location>" (moving between dimensions).
        d.register(Commands.literal("execute").requires(Commands.hasPermission(2))
                .then(Commands.literal("in").then(Commands.argument("dimension", IdentifierArgument.id())
                        .then(Commands.literal("run").then(Commands.literal("tp").then(Commands.argument("location", new Coords()).executes(c -> {
                            ServerLevel level = c.getSource().getServer().getLevel(net.minecraft.resources.ResourceKey.create(Registries.DIMENSION, IdentifierArgument.getId(c, "dimension")));
                            if (level == null) throw fail("Unknown dimension " + IdentifierArgument.getId(c, "dimension"));
                            return teleport(c.getSource().withLevel(level), List.of(c.getSource().getEntityOrException()), coords(c, "location").vec(c.getSource()), null);
                        })))))));
        var gamemode = Commands.literal("gamemode").requires(Commands.hasPermission(2));
        for (GameType type : GameType.values()) {
            gamemode.then(Commands.literal(type.getName()).executes(c -> gamemode(c.getSource(), List.of(c.getSource().getPlayerOrException()), type))
                    .then(Commands.argument("target", new Targets()).executes(c -> gamemode(c.getSource(), targets(c, "target").players(c.getSource()), type))));
        }
        d.register(gamemode);
        d.register(Commands.literal("kill").requires(Commands.hasPermission(2))
                .executes(c -> kill(c.getSource(), List.of(c.getSource().getEntityOrException())))
                .then(Commands.argument("targets", new Targets()).executes(c -> kill(c.getSource(), targets(c, "targets").entities(c.getSource())))));
        d.register(Commands.literal("op").requires(Commands.hasPermission(3))
                .then(Commands.argument("targets", new Targets()).executes(c -> op(c.getSource(), targets(c, "targets").players(c.getSource())))));
        // Only run and runall exist here, while the vanilla test command has further subcommands.
        d.register(Commands.literal("test").requires(Commands.hasPermission(2))
                .then(Commands.literal("run").then(Commands.argument("id", IdentifierArgument.id()).executes(c -> runTests(c.getSource(), IdentifierArgument.getId(c, "id")))))
                .then(Commands.literal("runall").executes(c -> runTests(c.getSource(), null))));
        // Only "place structure" is offered; vanilla place also has feature, jigsaw and template.
        d.register(Commands.literal("place").requires(Commands.hasPermission(2))
                .then(Commands.literal("structure").then(Commands.argument("structure", IdentifierArgument.id())
                        .executes(c -> placeStructure(c.getSource(), IdentifierArgument.getId(c, "structure"), BlockPos.containing(c.getSource().getPosition())))
                        .then(Commands.argument("pos", new Coords()).executes(c ->
                                placeStructure(c.getSource(), IdentifierArgument.getId(c, "structure"), coords(c, "pos").block(c.getSource())))))));
    }

    // ---- the commands ----
    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        Identifier id = IdentifierArgument.getId(c, "item");
        Item item = Registry.of(Registries.ITEM).getValue(id);
        if (item == null || id.getPath().equals("air")) throw fail("Unknown item '" + id + "'");
        List<ServerPlayer> players = targets(c, "targets").players(src);
        ItemStack proto = new ItemStack(item);
        int max = proto.getMaxStackSize();
        if (count > max * 100) throw fail("Can't give more than " + max * 100 + " of " + name(proto.getHoverName()).getString());
        for (ServerPlayer p : players) {
            for (int left = count; left > 0; ) {
                int n = Math.min(max, left);
                left -= n;
                ItemStack stack = proto.copyWithCount(n);
                if (!p.getInventory().add(stack) || !stack.isEmpty()) p.drop(stack, false);
            }
        }
        Component what = Component.literal("[").append(name(proto.getHoverName())).append("]");
        src.sendSuccess(() -> players.size() == 1
                ? Component.literal("Gave " + count + " ").append(what).append(" to ").append(players.get(0).getDisplayName())
                : Component.literal("Gave " + count + " ").append(what).append(" to " + players.size() + " players"), true);
        return players.size();
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        Identifier id = IdentifierArgument.getId(c, "entity");
        EntityType<?> type = Registry.of(Registries.ENTITY_TYPE).getValue(id);
        if (type == null) throw fail("Can't find element '" + id + "' of type 'minecraft:entity_type'");
        ServerLevel level = src.getLevel();
        BlockPos bp = BlockPos.containing(pos);
        if (level.isOutsideBuildHeight(bp.getY()) || Math.abs(bp.getX()) > 30_000_000 || Math.abs(bp.getZ()) > 30_000_000) throw fail("Invalid position for summon");
        Entity e = type.create(level, EntitySpawnReason.COMMAND);
        if (e == null || e instanceof Player) throw fail("Unable to summon entity");
        e.snapTo(pos.x, pos.y, pos.z, e.getYRot(), e.getXRot());
        if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(bp), EntitySpawnReason.COMMAND, null);
        if (!level.addFreshEntity(e)) throw fail("Unable to summon entity due to duplicate UUIDs");
        src.sendSuccess(() -> Component.literal("Summoned new ").append(name(e.getDisplayName())), true);
        return 1;
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        BlockPos pos = coords(c, "pos").block(src);
        String text = c.getArgument("block", String.class);
        BlockState state = BlockState.parse(text);
        if (state == null) {
            int br = text.indexOf('[');
            Identifier id = Identifier.tryParse(br < 0 ? text : text.substring(0, br));
            if (id == null || !Registry.of(Registries.BLOCK).containsKey(id)) throw fail("Unknown block type '" + (br < 0 ? text : text.substring(0, br)) + "'");
            throw fail("Invalid block state '" + text + "'");
        }
        ServerLevel level = src.getLevel();
        if (level.isOutsideBuildHeight(pos.getY())) throw fail("Cannot place block outside of the world");
        if (level.getBlockState(pos).equals(state) || !level.setBlock(pos, state, 3)) throw fail("Could not set the block");
        src.sendSuccess(() -> Component.literal("Changed the block at " + pos.toShortString()), true);
        return 1;
    }

    private static int setTime(CommandSourceStack src, int time) {
        for (ServerLevel l : src.getServer().getAllLevels()) l.setDayTime(time);
        int now = (int) (src.getLevel().getDayTime() % 24000L);
        src.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return now;
    }

    private static int addTime(CommandSourceStack src, int time) {
        for (ServerLevel l : src.getServer().getAllLevels()) l.setDayTime(l.getDayTime() + time);
        int now = (int) (src.getLevel().getDayTime() % 24000L);
        src.sendSuccess(() -> Component.literal("Set the time to " + now), true);
        return now;
    }

    private static int queryTime(CommandSourceStack src, int value) {
        src.sendSuccess(() -> Component.literal("The time is " + value), false);
        return value;
    }

    private static int weather(CommandSourceStack src, String kind, int duration) {
        ServerLevel level = src.getServer().overworld();
        var r = level.getRandom();
        switch (kind) {
            case "clear" -> level.setWeatherParameters(duration < 0 ? 12000 + r.nextInt(168000) : duration, 0, false, false);
            case "rain" -> level.setWeatherParameters(0, duration < 0 ? 12000 + r.nextInt(12000) : duration, true, false);
            default -> level.setWeatherParameters(0, duration < 0 ? 3600 + r.nextInt(12000) : duration, true, true);
        }
        String what = switch (kind) { case "clear" -> "clear"; case "rain" -> "rain"; default -> "rain & thunder"; };
        src.sendSuccess(() -> Component.literal("Set the weather to " + what), true);
        return duration < 0 ? 1 : duration;
    }

    private static int teleport(CommandSourceStack src, List<Entity> targets, Vec3 to, Entity dest) { return teleport(src, targets, to, dest, null); }

    /** With a rotation (yaw pitch, each absolute or "~"-relative to the entity's own) the entities also turn. */
    private static int teleport(CommandSourceStack src, List<Entity> targets, Vec3 to, Entity dest, Coords.Pos rotation) {
        ServerLevel level = dest != null ? (ServerLevel) dest.level() : src.getLevel();
        for (Entity e : targets) {
            float yRot = dest != null ? dest.getYRot() : rotation != null ? (float) rotation.at(0, e.getYRot(), false) : e.getYRot();
            float xRot = dest != null ? dest.getXRot() : rotation != null ? (float) rotation.at(1, e.getXRot(), false) : e.getXRot();
            e.teleportTo(level, to.x, to.y, to.z, Set.of(), yRot, xRot, true);
            e.setDeltaMovement(Vec3.ZERO);
            e.setOnGround(true);
        }
        String where = dest != null ? null : num(to.x) + ", " + num(to.y) + ", " + num(to.z);
        src.sendSuccess(() -> {
            Component who = targets.size() == 1 ? name(targets.get(0).getDisplayName()) : Component.literal(targets.size() + " entities");
            return Component.literal("Teleported ").append(who).append(" to ").append(dest != null ? name(dest.getDisplayName()) : Component.literal(where));
        }, true);
        return targets.size();
    }

    private static int teleportToEntity(CommandSourceStack src, List<Entity> targets, Entity dest) {
        return teleport(src, targets, dest.position(), dest);
    }

    private static int gamemode(CommandSourceStack src, List<ServerPlayer> players, GameType type) {
        Component mode = Component.literal(Character.toUpperCase(type.getName().charAt(0)) + type.getName().substring(1) + " Mode");
        int n = 0;
        for (ServerPlayer p : players) {
            if (!p.setGameMode(type)) continue;
            n++;
            if (src.getEntity() == p) src.sendSuccess(() -> Component.literal("Set own game mode to ").append(mode), true);
            else {
                p.sendSystemMessage(Component.literal("Your game mode has been updated to ").append(mode));
                src.sendSuccess(() -> Component.literal("Set ").append(p.getDisplayName()).append("'s game mode to ").append(mode), true);
            }
        }
        return n;
    }

    private static int kill(CommandSourceStack src, List<Entity> targets) {
        Component single = targets.size() == 1 ? name(targets.get(0).getDisplayName()) : null;
        for (Entity e : targets) if (e.level() instanceof ServerLevel l) e.kill(l);
        src.sendSuccess(() -> single != null ? Component.literal("Killed ").append(single) : Component.literal("Killed " + targets.size() + " entities"), true);
        return targets.size();
    }

    private static int op(CommandSourceStack src, List<ServerPlayer> players) throws CommandSyntaxException {
        int n = 0;
        for (ServerPlayer p : players) {
            if (src.getServer().getPlayerList().isOp(p.getGameProfile())) continue;
            src.getServer().getPlayerList().op(p.getGameProfile());
            n++;
            src.sendSuccess(() -> Component.literal("Made ").append(p.getDisplayName()).append(" a server operator"), true);
        }
        if (n == 0) throw fail("Nothing changed. The player already is an operator");
        return n;
    }

    private static int runTests(CommandSourceStack src, Identifier id) throws CommandSyntaxException {
        if (id != null && !Registry.of(Registries.TEST_FUNCTION).containsKey(id)) throw fail("No test with id " + id);
        List<GameTestRunner.Result> results = id == null ? GameTestRunner.runAll(src.getServer()) : List.of(GameTestRunner.run(src.getServer(), id));
        int passed = 0;
        for (GameTestRunner.Result r : results) {
            if (r.passed()) { passed++; src.sendSuccess(() -> Component.literal(r.id() + " passed"), false); }
            else src.sendFailure(Component.literal(r.id() + " failed: " + r.message()));
        }
        int p = passed, f = results.size() - passed;
        src.sendSuccess(() -> Component.literal(p + " passed, " + f + " failed"), false);
        return p;
    }

    private static int placeStructure(CommandSourceStack src, Identifier id, BlockPos pos) throws CommandSyntaxException {
        if (src.getServer().findStructure(id) == null) throw fail("There is no structure with type \"" + id + "\"");
        StructureStart start = src.getLevel().placeStructure(id, pos);
        if (start == null || !start.isValid()) throw fail("Failed to place structure");
        src.sendSuccess(() -> Component.literal("Generated structure \"" + id + "\" at " + pos.toShortString()), true);
        return 1;
    }

    // ---- helpers ----
    private static CommandSyntaxException fail(String message) { return new SimpleCommandExceptionType(new LiteralMessage(message)).create(); }

    private static final DecimalFormat NUM = new DecimalFormat("0.0#####", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static String num(double d) { return NUM.format(d); }

    /** A vanilla name whose key the lang file lacks ("item.minecraft.iron_sword") is shown as "Iron Sword". */
    private static final Pattern VANILLA_KEY = Pattern.compile("(?:item|block|entity)\\.minecraft\\.([a-z0-9_]+)");
    private static Component name(Component c) {
        Matcher m = VANILLA_KEY.matcher(c.getString());
        if (!m.matches()) return c;
        StringBuilder b = new StringBuilder();
        for (String w : m.group(1).split("_")) if (!w.isEmpty()) b.append(b.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.literal(b.toString());
    }

    private static Entity one(List<Entity> entities) throws CommandSyntaxException {
        if (entities.size() > 1) throw fail("Only one entity is allowed, but the provided selector allows more than one");
        return entities.get(0);
    }

    private static Coords.Pos coords(CommandContext<CommandSourceStack> c, String name) { return c.getArgument(name, Coords.Pos.class); }
    private static Targets.Selector targets(CommandContext<CommandSourceStack> c, String name) { return c.getArgument(name, Targets.Selector.class); }

    /** A block state as written on the command line: id with an optional [prop=value,...]. */
    private static final ArgumentType<String> BLOCK_STATE = reader -> {
        int start = reader.getCursor(), depth = 0;
        while (reader.canRead() && (depth > 0 || reader.peek() != ' ')) {
            char ch = reader.read();
            if (ch == '[') depth++; else if (ch == ']') depth--;
        }
        if (reader.getCursor() == start) throw new SimpleCommandExceptionType(new LiteralMessage("Expected a block")).createWithContext(reader);
        return reader.getString().substring(start, reader.getCursor());
    };

    /** A duration: a number with an optional unit d (days), s (seconds) or t (ticks, the default). */
    private static final ArgumentType<Integer> TIME = reader -> {
        float f = reader.readFloat();
        int scale = 1;
        if (reader.canRead() && reader.peek() != ' ') {
            char u = reader.read();
            scale = switch (u) { case 'd' -> 24000; case 's' -> 20; case 't' -> 1; default -> throw new SimpleCommandExceptionType(new LiteralMessage("Invalid unit")).createWithContext(reader); };
        }
        int ticks = Math.round(f * scale);
        if (ticks < 0) throw new SimpleCommandExceptionType(new LiteralMessage("Tick count must be non-negative")).createWithContext(reader);
        return ticks;
    };

    /** Three coordinates (or n, as the two of a rotation), each absolute or "~"-relative to the source's position (a rotation: the entity's). */
    static final class Coords implements ArgumentType<Coords.Pos> {
        private final int n;

        Coords() { this(3); }
        Coords(int n) { this.n = n; }

        record Pos(double[] v, boolean[] rel, boolean[] decimal) {
            double at(int i, double base, boolean center) { return rel[i] ? base + v[i] : v[i] + (center && !decimal[i] ? 0.5 : 0); }
            Vec3 vec(CommandSourceStack s) { Vec3 p = s.getPosition(); return new Vec3(at(0, p.x, true), at(1, p.y, false), at(2, p.z, true)); }
            BlockPos block(CommandSourceStack s) { Vec3 p = s.getPosition(); return BlockPos.containing(at(0, p.x, false), at(1, p.y, false), at(2, p.z, false)); }
        }

        @Override public Pos parse(StringReader reader) throws CommandSyntaxException {
            double[] v = new double[n]; boolean[] rel = new boolean[n], dec = new boolean[n];
            for (int i = 0; i < n; i++) {
                if (i > 0) {
                    if (!reader.canRead() || reader.peek() != ' ') throw new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected " + n + " coordinates)")).createWithContext(reader);
                    reader.skip();
                }
                if (reader.canRead() && reader.peek() == '~') { rel[i] = true; reader.skip(); }
                int start = reader.getCursor();
                if (!rel[i] || reader.canRead() && reader.peek() != ' ') v[i] = reader.readDouble();
                dec[i] = reader.getString().substring(start, reader.getCursor()).contains(".");
            }
            return new Pos(v, rel, dec);
        }
    }

    /** An entity target: a player name, @s, @p, @r, @a or @e, optionally [type=<id>] (or type=!<id>). */
    static final class Targets implements ArgumentType<Targets.Selector> {
        /**
         * Selectors here accept only the type option, unlike vanilla, which also has distance,
         * limit, sort, name, tag and others.
         */
        record Selector(String name, char kind, Identifier type, boolean negate) {
            List<Entity> entities(CommandSourceStack s) throws CommandSyntaxException {
                List<Entity> out = new ArrayList<>();
                List<ServerPlayer> players = s.getServer().getPlayerList().getPlayers();
                if (name != null) { ServerPlayer p = s.getServer().getPlayerList().getPlayerByName(name); if (p != null) out.add(p); }
                else switch (kind) {
                    case 's' -> { if (s.getEntity() != null) out.add(s.getEntity()); }
                    case 'a' -> out.addAll(players);
                    case 'p', 'r' -> {
                        List<ServerPlayer> here = players.stream().filter(p -> p.level() == s.getLevel() && matches(p)).toList();
                        if (!here.isEmpty()) out.add(kind == 'r' ? here.get(s.getLevel().getRandom().nextInt(here.size()))
                                : here.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(s.getPosition()))).get());
                    }
                    default -> { for (ServerLevel l : s.getServer().getAllLevels()) for (Entity e : l.getAllEntities()) out.add(e); }
                }
                out.removeIf(e -> !matches(e));
                if (out.isEmpty()) throw fail(name != null || kind != 'e' ? "No player was found" : "No entity was found");
                return out;
            }
            List<ServerPlayer> players(CommandSourceStack s) throws CommandSyntaxException {
                List<ServerPlayer> out = new ArrayList<>();
                for (Entity e : entities(s)) if (e instanceof ServerPlayer p) out.add(p);
                if (out.isEmpty()) throw fail("No player was found");
                return out;
            }
            boolean matches(Entity e) { return e.isAlive() && (type == null || EntityType.getKey(e.getType()).equals(type) != negate); }
        }

        @Override public Selector parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            if (!reader.canRead() || reader.peek() != '@') {
                String name = reader.readUnquotedString();
                if (name.isEmpty()) throw new SimpleCommandExceptionType(new LiteralMessage("Expected a player name or selector")).createWithContext(reader);
                return new Selector(name, 'n', null, false);
            }
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            // Only s, p, a, r and e pass this check, so "@n", which vanilla accepts for the
            // nearest entity, is refused here.
            if ("spare".indexOf(kind) < 0) { reader.setCursor(start); throw new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type")).createWithContext(reader); }
            Identifier type = null; boolean negate = false;
            if (reader.canRead() && reader.peek() == '[') {
                reader.skip();
                String body = reader.readStringUntil(']').trim();
                for (String kv : body.isEmpty() ? new String[0] : body.split(",")) {
                    String[] p = kv.split("=", 2);
                    if (p.length != 2 || !p[0].trim().equals("type")) throw new SimpleCommandExceptionType(new LiteralMessage("Unknown option '" + p[0].trim() + "'")).createWithContext(reader);
                    String v = p[1].trim();
                    negate = v.startsWith("!");
                    type = Identifier.tryParse(negate ? v.substring(1) : v);
                    if (type == null || !Registry.of(Registries.ENTITY_TYPE).containsKey(type)) throw new SimpleCommandExceptionType(new LiteralMessage("Unknown entity type '" + v + "'")).createWithContext(reader);
                }
            }
            return new Selector(null, kind, type, negate);
        }
    }
}
