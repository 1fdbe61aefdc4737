/*
 * Registers the mod's chat commands with Brigadier and implements each one as a static handler
 * that reads or changes a player's powers, world events, legendary relics or test NPCs.
 * Player-facing handlers go through run, which resolves the executing player and hands their
 * PlayerPowers to a (player, powers) action. Event, relic and NPC handlers take the raw
 * CommandContext instead. Several handlers that change powers data call HeroNetwork.syncPowers
 * afterwards and then redraw the matching chat view, so the client copy and the chat output both
 * reflect the change. Admin branches are gated by requires at gamemaster level, and the layout
 * helpers at the end give every view the same title, key-value and blank-line shape.
 */
package com.alvevo.herogenesis.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.ability.AbilityExecutor;
import com.alvevo.herogenesis.entity.AbstractHeroMerchantEntity;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.entity.WandererEntity;
import com.alvevo.herogenesis.leaderboard.LeaderboardData;
import com.alvevo.herogenesis.legendary.LegendaryArtifactData;
import com.alvevo.herogenesis.legendary.LegendaryArtifactManager;
import com.alvevo.herogenesis.legendary.LegendaryRelicId;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PlayerPowersProvider;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.power.SynergyRule;
import com.alvevo.herogenesis.progression.AcquisitionService;
import com.alvevo.herogenesis.progression.AlignmentService;
import com.alvevo.herogenesis.progression.AttributeProgression;
import com.alvevo.herogenesis.progression.HeroAttribute;
import com.alvevo.herogenesis.progression.XpService;
import com.alvevo.herogenesis.rank.AlignmentTitle;
import com.alvevo.herogenesis.rank.Rank;
import com.alvevo.herogenesis.rank.RankMath;
import com.alvevo.herogenesis.worldevent.WorldEventManager;
import com.alvevo.herogenesis.worldevent.WorldEventType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class HeroCommands {
    /**
     * Suggests every registered power id, owned or not, for the grant branches where the player
     * may not hold the power yet.
     */
    private static final SuggestionProvider<CommandSourceStack> POWER_IDS = (context, builder) -> SharedSuggestionProvider
            .suggest(PowerRegistry.all().stream().map(power -> power.id().toString()), builder);
    /**
     * Suggests only the ids of powers the executing player holds. getPlayer yields null when the
     * source is not a player, such as the server console, and then the builder completes with no
     * suggestions.
     */
    private static final SuggestionProvider<CommandSourceStack> OWNED_POWER_IDS = (context, builder) -> {
        ServerPlayer player = context.getSource().getPlayer();
        if (player != null) {
            player.getCapability(PlayerPowersProvider.CAPABILITY).ifPresent(powers -> powers.powers()
                    .forEach(power -> builder.suggest(power.powerId().toString())));
        }
        return builder.buildFuture();
    };
    /**
     * Offers the id of every WorldEventType constant. A word argument accepts any text, so
     * startWorldEvent still resolves the typed word again with byId.
     */
    private static final SuggestionProvider<CommandSourceStack> WORLD_EVENT_IDS = (context, builder) -> SharedSuggestionProvider
            .suggest(Arrays.stream(WorldEventType.values()).map(WorldEventType::id), builder);
    /**
     * Fixed list of the three NPC ids that summonTier2Npc's switch recognizes; a new NPC needs an
     * entry here and a matching case there.
     */
    private static final SuggestionProvider<CommandSourceStack> TIER_2_NPC_IDS = (context, builder) -> SharedSuggestionProvider
            .suggest(List.of("wanderer", "power_merchant", "black_market_dealer"), builder);
    /**
     * Relic id suggestions. Like the event ids these are only hints, and legendaryArgument rejects
     * anything byId does not resolve.
     */
    private static final SuggestionProvider<CommandSourceStack> LEGENDARY_RELIC_IDS = (context, builder) -> SharedSuggestionProvider
            .suggest(Arrays.stream(LegendaryRelicId.values()).map(LegendaryRelicId::id), builder);

    private HeroCommands() {}

    /**
     * Called with the command registration event and registers four roots: /herogenesis, /hgevent,
     * /hgnpc and /hglegendary. Branches that end in run(...) need a player source and act on that
     * player's own data, while the event, NPC and relic handlers work from the source's level or
     * server. A permission check applies from the literal where requires is attached, so
     * /herogenesis event status and info stay open to everyone while start, stop, actors and reset
     * need gamemaster level.
     */
    public static void register(RegisterCommandsEvent event) {
        // Integer arguments carry their own bounds, so handlers can rely on them: slot 1..6,
        // ability index 1..5, level 1..50, stat points 1..1000, XP 1..1000000 and alignment
        // -1000..1000. Brigadier rejects anything outside a range before any handler runs.
        event.getDispatcher().register(Commands.literal("herogenesis")
                .then(Commands.literal("powers")
                        .then(Commands.literal("show").executes(context -> run(context, HeroCommands::showPowers)))
                        .then(Commands.literal("list").executes(context -> run(context, HeroCommands::showAllPowers))))
                .then(Commands.literal("power")
                        .then(Commands.literal("details")
                        .then(Commands.argument("power", IdentifierArgument.id())
                                .suggests(OWNED_POWER_IDS)
                                .executes(context -> run(context, (player, powers) ->
                                        showPowerDetails(player, powers, IdentifierArgument.getId(context, "power")))))))
                .then(Commands.literal("rank")
                        .then(Commands.literal("show").executes(context -> run(context, HeroCommands::showRank))))
                .then(Commands.literal("stats")
                        .then(Commands.literal("show").executes(context -> run(context, HeroCommands::showStats))))
                .then(Commands.literal("training")
                        .then(Commands.literal("show").executes(context -> run(context, HeroCommands::showTraining)))
                        .then(Commands.literal("focus")
                                .then(Commands.argument("power", IdentifierArgument.id())
                                        .suggests(OWNED_POWER_IDS)
                                        .executes(context -> run(context, (player, powers) ->
                                                setFocus(player, powers, IdentifierArgument.getId(context, "power")))))
                                .then(Commands.literal("clear").executes(context -> run(context, (player, powers) ->
                                        setFocus(player, powers, null))))))
                .then(Commands.literal("alignment")
                        .then(Commands.literal("show").executes(context -> run(context, HeroCommands::showAlignment))))
                .then(legendaryCommand("legendary"))
                .then(Commands.literal("loadout")
                        .then(Commands.literal("show").executes(context -> run(context, HeroCommands::showLoadout)))
                        .then(Commands.literal("equip")
                                .then(Commands.argument("power", IdentifierArgument.id()).suggests(OWNED_POWER_IDS).executes(context -> run(context, (player, powers) ->
                                        equip(player, powers, IdentifierArgument.getId(context, "power"), true)))))
                        .then(Commands.literal("unequip")
                                .then(Commands.argument("power", IdentifierArgument.id()).suggests(OWNED_POWER_IDS).executes(context -> run(context, (player, powers) ->
                                        equip(player, powers, IdentifierArgument.getId(context, "power"), false)))))
                        .then(Commands.literal("selectslot")
                                .then(Commands.argument("slot", IntegerArgumentType.integer(1, 6))
                                        .executes(context -> run(context, (player, powers) ->
                                                selectSlot(player, powers, IntegerArgumentType.getInteger(context, "slot")))))))
                .then(Commands.literal("ability")
                        .then(Commands.literal("select")
                                .then(Commands.argument("index", IntegerArgumentType.integer(1, 5))
                                        .executes(context -> run(context, (player, powers) ->
                                                selectAbility(player, powers, IntegerArgumentType.getInteger(context, "index")))))))
                .then(Commands.literal("leaderboard")
                        .then(Commands.literal("show").executes(context -> run(context, HeroCommands::showLeaderboard))))
                .then(Commands.literal("event")
                        .then(Commands.literal("status").executes(HeroCommands::worldEventStatus))
                        .then(Commands.literal("info").executes(HeroCommands::worldEventInfo))
                        .then(Commands.literal("start")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("event", StringArgumentType.word())
                                        .suggests(WORLD_EVENT_IDS)
                                        .executes(HeroCommands::startWorldEvent)))
                        .then(Commands.literal("stop")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(HeroCommands::stopWorldEvent))
                        .then(Commands.literal("actors")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(HeroCommands::worldEventActors))
                        .then(Commands.literal("reset")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(HeroCommands::worldEventReset)))
                .then(Commands.literal("roll")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("innate")
                                .then(Commands.literal("power")
                                        .executes(context -> run(context, HeroCommands::rollInnate)))))
                .then(Commands.literal("give")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("all")
                                .executes(context -> run(context, (player, powers) ->
                                        giveAll(player, powers, 1)))
                                .then(Commands.argument("level", IntegerArgumentType.integer(1, 50))
                                        .executes(context -> run(context, (player, powers) ->
                                                giveAll(player, powers, IntegerArgumentType.getInteger(context, "level"))))))
                        .then(Commands.literal("statpoints")
                                .then(Commands.literal("all").executes(context -> run(context, HeroCommands::giveAllStatPoints)))
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1, 1000))
                                        .executes(context -> run(context, (player, powers) ->
                                                giveStatPoints(player, powers, IntegerArgumentType.getInteger(context, "amount"))))))
                        .then(Commands.literal("power")
                                .then(Commands.argument("power", IdentifierArgument.id())
                                        .suggests(POWER_IDS)
                                        .executes(context -> run(context, (player, powers) ->
                                                give(context, player, powers, 1, false)))
                                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 50))
                                                .executes(context -> run(context, (player, powers) ->
                                                        give(context, player, powers,
                                                                IntegerArgumentType.getInteger(context, "level"), false)))
                                                .then(Commands.literal("innate")
                                                        .executes(context -> run(context, (player, powers) ->
                                                                give(context, player, powers,
                                                                        IntegerArgumentType.getInteger(context, "level"), true))))))))
                .then(Commands.literal("set")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("level")
                                .then(Commands.argument("power", IdentifierArgument.id()).suggests(OWNED_POWER_IDS)
                                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 50))
                                                .executes(context -> run(context, (player, powers) ->
                                                        setLevel(player, powers, IdentifierArgument.getId(context, "power"),
                                                                IntegerArgumentType.getInteger(context, "level")))))))
                        .then(Commands.literal("xp")
                                .then(Commands.argument("power", IdentifierArgument.id()).suggests(OWNED_POWER_IDS)
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 1000000))
                                                .executes(context -> run(context, (player, powers) ->
                                                        addXp(player, powers, IdentifierArgument.getId(context, "power"),
                                                                IntegerArgumentType.getInteger(context, "amount")))))))
                        .then(Commands.literal("alignment")
                                .then(Commands.argument("value", IntegerArgumentType.integer(-1000, 1000))
                                        .executes(context -> run(context, (player, powers) ->
                                                setAlignment(player, powers, IntegerArgumentType.getInteger(context, "value")))))))
        );
        // Global shortcuts for the event subsystem
        event.getDispatcher().register(Commands.literal("hgevent")
                .then(Commands.literal("status").executes(HeroCommands::worldEventStatus))
                .then(Commands.literal("info").executes(HeroCommands::worldEventInfo))
                .then(Commands.literal("start")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("event", StringArgumentType.word())
                                .suggests(WORLD_EVENT_IDS)
                                .executes(HeroCommands::startWorldEvent)))
                .then(Commands.literal("stop")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(HeroCommands::stopWorldEvent))
                .then(Commands.literal("actors")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(HeroCommands::worldEventActors))
                .then(Commands.literal("reset")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(HeroCommands::worldEventReset)));

        // Tier 2 interactive NPC testing.
        event.getDispatcher().register(Commands.literal("hgnpc")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("summon")
                        .then(Commands.argument("npc", StringArgumentType.word())
                                .suggests(TIER_2_NPC_IDS)
                                .executes(HeroCommands::summonTier2Npc)))
                .then(Commands.literal("status").executes(HeroCommands::tier2NpcStatus))
                .then(Commands.literal("clear").executes(HeroCommands::clearTestNpcs)));
        // The relic subtree built by legendaryCommand is mounted here again as its own root, so
        // /hglegendary status and /herogenesis legendary status reach the same handler.
        event.getDispatcher().register(legendaryCommand("hglegendary"));
    }

    /**
     * Builds the relic subtree under the given literal. Status needs no permission; locate,
     * manifest, relocate and reset each require gamemaster level and take a relic word that
     * legendaryArgument resolves.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> legendaryCommand(String literal) {
        return Commands.literal(literal)
                .then(Commands.literal("status").executes(HeroCommands::legendaryStatus))
                .then(Commands.literal("locate")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("relic", StringArgumentType.word())
                                .suggests(LEGENDARY_RELIC_IDS)
                                .executes(HeroCommands::legendaryLocate)))
                .then(Commands.literal("manifest")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("relic", StringArgumentType.word())
                                .suggests(LEGENDARY_RELIC_IDS)
                                .executes(HeroCommands::legendaryManifest)))
                .then(Commands.literal("relocate")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("relic", StringArgumentType.word())
                                .suggests(LEGENDARY_RELIC_IDS)
                                .executes(HeroCommands::legendaryRelocate)))
                .then(Commands.literal("reset")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("relic", StringArgumentType.word())
                                .suggests(LEGENDARY_RELIC_IDS)
                                .executes(HeroCommands::legendaryReset)));
    }

    /**
     * Lists every relic with its state, its generation and how many whole days remain until it
     * becomes eligible. Time is read from the overworld clock whatever dimension the command runs
     * in. The result is the number of relics listed.
     */
    private static int legendaryStatus(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().getLevel();
        LegendaryArtifactData artifacts = LegendaryArtifactData.get(level);
        long now = level.getServer().overworld().getGameTime();
        context.getSource().sendSuccess(() -> Component.literal("Legendary artifacts:")
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), false);
        for (LegendaryRelicId relic : LegendaryRelicId.values()) {
            LegendaryArtifactData.Entry entry = artifacts.entry(relic);
            // The later of the relic's unlock tick and the entry's readyAt is compared with now
            // and rounded up to whole 24000-tick days: 30000 ticks ahead gives (30000 + 23999) /
            // 24000 = 2 days, and 1 tick ahead gives 1 day. A moment already passed clamps to 0,
            // so no eligibility suffix is shown.
            long readyDays = Math.max(0, Math.max(relic.unlockTick(), entry.readyAt()) - now + 23999L) / 24000L;
            String eligibility = readyDays > 0 ? " (eligible in " + readyDays + "d)" : "";
            context.getSource().sendSuccess(() -> Component.literal("  "
                    + relic.id() + ": " + entry.state().name().toLowerCase(Locale.ROOT)
                    + ", generation " + entry.generation() + eligibility)
                    .withStyle(ChatFormatting.GRAY), false);
        }
        return LegendaryRelicId.values().length;
    }

    /**
     * Reports where a relic currently is. The switch has no default branch, so it must name every
     * phase and a new phase needs a case here before the file compiles. The result is 1 only for a
     * manifested relic, so a command block's output signal reflects whether the relic is placed in
     * the world.
     */
    private static int legendaryLocate(CommandContext<CommandSourceStack> context) {
        LegendaryRelicId relic = legendaryArgument(context);
        if (relic == null) return 0;
        LegendaryArtifactData.Entry entry = LegendaryArtifactData.get(context.getSource().getLevel()).entry(relic);
        Component message = switch (entry.state()) {
            case MANIFESTED -> Component.literal(relic.id() + " is in " + entry.dimension()
                    + " near " + entry.blockPosition().toShortString());
            case HELD -> Component.literal(relic.id() + " is bound to a living bearer");
            case DORMANT, RELOCATING -> Component.literal(relic.id() + " has not manifested");
        };
        context.getSource().sendSuccess(() -> message.copy().withStyle(ChatFormatting.GOLD), false);
        return entry.state() == LegendaryArtifactData.Phase.MANIFESTED ? 1 : 0;
    }

    /**
     * Asks the manager to place the relic now. A false result is reported as needing an eligible
     * player in the relic's dimension and returns 0. On success the true flag also broadcasts the
     * message to other operators.
     */
    private static int legendaryManifest(CommandContext<CommandSourceStack> context) {
        LegendaryRelicId relic = legendaryArgument(context);
        if (relic == null) return 0;
        if (!LegendaryArtifactManager.forceManifest(context.getSource().getLevel(), relic)) {
            context.getSource().sendFailure(Component.literal("Could not manifest " + relic.id()
                    + ": an eligible player must be present in " + relic.dimension().identifier()));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal("Manifested " + relic.id())
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    /**
     * Passes the relic to forceRelocate without looking at its current phase and always reports
     * success; the message says the relocation is scheduled, not finished.
     */
    private static int legendaryRelocate(CommandContext<CommandSourceStack> context) {
        LegendaryRelicId relic = legendaryArgument(context);
        if (relic == null) return 0;
        LegendaryArtifactManager.forceRelocate(context.getSource().getLevel(), relic);
        context.getSource().sendSuccess(() -> Component.literal("Relocation scheduled for " + relic.id())
                .withStyle(ChatFormatting.DARK_PURPLE), true);
        return 1;
    }

    /**
     * Resets the relic's saved entry through LegendaryArtifactData; the confirmation tells the
     * operator it returns to its natural unlock day.
     */
    private static int legendaryReset(CommandContext<CommandSourceStack> context) {
        LegendaryRelicId relic = legendaryArgument(context);
        if (relic == null) return 0;
        LegendaryArtifactData.get(context.getSource().getLevel()).reset(relic);
        context.getSource().sendSuccess(() -> Component.literal("Reset " + relic.id() + " to its natural unlock day")
                .withStyle(ChatFormatting.YELLOW), true);
        return 1;
    }

    /**
     * Resolves the relic word argument. An unknown id sends a failure message and yields null, and
     * each caller returns 0 on null so nothing further runs.
     */
    private static LegendaryRelicId legendaryArgument(CommandContext<CommandSourceStack> context) {
        String raw = StringArgumentType.getString(context, "relic");
        LegendaryRelicId relic = LegendaryRelicId.byId(raw).orElse(null);
        if (relic == null) {
            context.getSource().sendFailure(Component.literal("Unknown legendary artifact: " + raw));
        }
        return relic;
    }

    /**
     * Spawns one test NPC near the executing player and reports its entity id plus a type-specific
     * detail.
     */
    private static int summonTier2Npc(CommandContext<CommandSourceStack> context) {
        String id = StringArgumentType.getString(context, "npc");
        // Maps the typed word to its entity type. Words outside the three known ids fall to null
        // and end the command with a failure.
        EntityType<? extends Mob> type = switch (id) {
            case "wanderer" -> HeroEntities.WANDERER.get();
            case "power_merchant" -> HeroEntities.POWER_MERCHANT.get();
            case "black_market_dealer" -> HeroEntities.BLACK_MARKET_DEALER.get();
            default -> null;
        };
        if (type == null) {
            context.getSource().sendFailure(Component.literal("Unknown Tier 2 NPC: " + id));
            return 0;
        }

        ServerLevel level = context.getSource().getLevel();
        ServerPlayer executor = context.getSource().getPlayer();
        // Without a player source, such as the console or a command block, the anchor is the world
        // origin, so the NPC appears near 0,0.
        BlockPos anchor = executor != null ? executor.blockPosition() : BlockPos.ZERO;
        // Offsets the anchor 3 blocks on X and Z and takes the surface height of that column
        // ignoring leaves, so the NPC stands on top of the terrain; the anchor's own Y is replaced
        // by the heightmap lookup.
        BlockPos spawnPos = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                anchor.offset(3, 0, 3));
        Mob mob = type.create(level, EntitySpawnReason.COMMAND);
        if (mob == null) {
            context.getSource().sendFailure(Component.literal("Could not construct " + id));
            return 0;
        }

        // Centres the mob on the block by adding 0.5 on X and Z, with yaw and pitch 0.
        // finalizeSpawn runs with the local difficulty before addFreshEntity, so its setup is
        // already done when the mob enters the world.
        mob.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, 0.0F, 0.0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.COMMAND, null);
        // The hg_npc_test tag marks command-spawned NPCs. clearTestNpcs does not check it and
        // removes every NPC of these types.
        mob.addTag("hg_npc_test");
        // addFreshEntity can refuse the mob; the command then fails and no NPC is added.
        if (!level.addFreshEntity(mob)) {
            context.getSource().sendFailure(Component.literal("Could not add " + id + " to the world"));
            return 0;
        }

        // Merchants report how many offers they hold and wanderers their style id; the merchant
        // check is tried first.
        String detail = "";
        if (mob instanceof AbstractHeroMerchantEntity merchant) {
            detail = ", " + merchant.getOffers().size() + " real MerchantOffers";
        } else if (mob instanceof WandererEntity wanderer) {
            detail = ", style=" + wanderer.style().id();
        }
        String message = "Spawned " + id + " id=" + mob.getId() + detail;
        context.getSource().sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    /**
     * Counts living Tier 2 NPCs in the source's current level only and sums the offers held by
     * merchants and dealers. Merchants and dealers are matched by exact entity type and then cast
     * to AbstractHeroMerchantEntity, which assumes both types spawn that class; wanderers are
     * matched by class instead. The result is the NPC count, so 2 wanderers and 1 dealer give 3.
     */
    private static int tier2NpcStatus(CommandContext<CommandSourceStack> context) {
        int wanderers = 0;
        int merchants = 0;
        int dealers = 0;
        int loadedOffers = 0;
        for (Entity entity : context.getSource().getLevel().getAllEntities()) {
            if (!entity.isAlive()) {
                continue;
            }
            if (entity instanceof WandererEntity) {
                wanderers++;
            } else if (entity.getType() == HeroEntities.POWER_MERCHANT.get()) {
                merchants++;
                loadedOffers += ((AbstractHeroMerchantEntity) entity).getOffers().size();
            } else if (entity.getType() == HeroEntities.BLACK_MARKET_DEALER.get()) {
                dealers++;
                loadedOffers += ((AbstractHeroMerchantEntity) entity).getOffers().size();
            }
        }
        String message = "Tier 2 NPCs: wanderers=" + wanderers
                + ", power_merchants=" + merchants
                + ", black_market_dealers=" + dealers
                + ", loaded_offers=" + loadedOffers;
        context.getSource().sendSuccess(() -> Component.literal(message), false);
        return wanderers + merchants + dealers;
    }

    /**
     * Discards every wanderer, power merchant and black-market dealer in the current level, tagged
     * or not, and reports how many were removed.
     */
    private static int clearTestNpcs(CommandContext<CommandSourceStack> context) {
        int removed = 0;
        for (Entity entity : context.getSource().getLevel().getAllEntities()) {
            if (entity instanceof WandererEntity
                    || entity.getType() == HeroEntities.POWER_MERCHANT.get()
                    || entity.getType() == HeroEntities.BLACK_MARKET_DEALER.get()) {
                entity.discard();
                removed++;
            }
        }
        // The loop counter is copied into an effectively final local because the message lambda
        // cannot capture a variable that is still changing.
        int count = removed;
        context.getSource().sendSuccess(() -> Component.literal("Removed " + count + " Tier 2 test NPCs"), false);
        return removed;
    }

    /**
     * Shared entry for player commands. getPlayerOrException throws a CommandSyntaxException for
     * non-player sources, which Brigadier reports as a command error. The action receives the
     * player and the PlayerPowers that withPowers supplies. The result is 1 even when the action
     * only prints a failure line, so result counts do not reflect those failures.
     */
    private static int run(CommandContext<CommandSourceStack> context, BiConsumer<ServerPlayer, PlayerPowers> action)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerPowersEvents.withPowers(player, powers -> action.accept(player, powers));
        return 1;
    }

    /**
     * Prints one powerLine per owned power, or a single 'none' line when the player holds no
     * powers.
     */
    private static void showPowers(ServerPlayer player, PlayerPowers powers) {
        title(player, "command.herogenesis.powers.title");
        if (powers.powers().isEmpty()) {
            player.sendSystemMessage(gray("command.herogenesis.powers.none"));
        } else {
            for (PowerInstance instance : powers.powers()) {
                player.sendSystemMessage(powerLine(powers, instance));
            }
        }
        blank(player);
    }

    /**
     * Builds one row: name coloured by tier, tier label, level, power rank, mastery and the innate
     * and equipped markers. A power whose definition is missing still gets a row, in white with
     * '?' as its tier.
     */
    private static Component powerLine(PlayerPowers powers, PowerInstance instance) {
        PowerDefinition definition = instance.definition();
        Rank powerRank = RankMath.powerRank(instance);
        MutableComponent line = Component.literal("  ");
        line.append(name(instance).withStyle(definition != null ? definition.tier().color() : ChatFormatting.WHITE));
        line.append(Component.literal("  [" + (definition != null ? definition.tier().displayName() : "?") + "]")
                .withStyle(ChatFormatting.DARK_GRAY));
        line.append(Component.literal("  Lv." + instance.level()).withStyle(ChatFormatting.YELLOW));
        line.append(Component.literal("  " + powerRank.displayName()).withStyle(powerRank.color()));
        line.append(Component.literal("  ").append(Component.translatable(instance.mastery().translationKey()))
                .withStyle(ChatFormatting.AQUA));
        if (instance.isInnate()) {
            line.append(Component.literal("  ★Innate").withStyle(ChatFormatting.GOLD));
        }
        if (powers.isEquipped(instance.powerId())) {
            line.append(Component.literal("  [Equipped]").withStyle(ChatFormatting.GREEN));
        }
        return line;
    }

    /**
     * Shows one owned power in full. It stops with the unknown-power line when the player does not
     * hold the id or the power has no definition, so every later line can use definition without a
     * null check.
     */
    private static void showPowerDetails(ServerPlayer player, PlayerPowers powers, Identifier powerId) {
        PowerInstance instance = powers.power(powerId);
        PowerDefinition definition = instance != null ? instance.definition() : null;
        if (instance == null || definition == null) {
            player.sendSystemMessage(gray("command.herogenesis.power.unknown"));
            return;
        }
        title(player, "command.herogenesis.power_details.title");
        player.sendSystemMessage(Component.literal("  ").append(name(instance).withStyle(definition.tier().color(), ChatFormatting.BOLD)));
        player.sendSystemMessage(gray2("  ").append(Component.translatable(definition.descriptionKey()).withStyle(ChatFormatting.GRAY)));
        blank(player);
        keyValue(player, "Tier", definition.tier().displayName(), definition.tier().color());
        keyValue(player, "Level", instance.level() + " / " + instance.maxLevel(), ChatFormatting.YELLOW);
        // XP values are doubles and are printed rounded to whole numbers.
        keyValue(player, "XP", String.format(Locale.ROOT, "%.0f / %.0f", instance.xp(), instance.xpToNextLevel()),
                ChatFormatting.YELLOW);
        keyValue(player, "Mastery", Component.translatable(instance.mastery().translationKey()).getString(),
                ChatFormatting.AQUA);
        keyValue(player, "Score", String.format(Locale.ROOT, "%.1f (%s)", RankMath.powerScore(instance),
                RankMath.powerRank(instance).displayName()), RankMath.powerRank(instance).color());
        keyValue(player, "Origin", Component.translatable(instance.origin().translationKey()).getString(),
                ChatFormatting.WHITE);
        if (instance.trait() != null) {
            keyValue(player, "Trait", Component.translatable(instance.trait().translationKey()).getString(),
                    ChatFormatting.GOLD);
        }
        blank(player);
        player.sendSystemMessage(Component.literal("  Abilities:").withStyle(ChatFormatting.BOLD));
        List<AbilityDefinition> abilities = definition.abilities();
        for (int i = 0; i < abilities.size(); i++) {
            AbilityDefinition ability = abilities.get(i);
            // An ability counts as unlocked when its required mastery is declared no later in the
            // mastery enum than the power's current mastery, which relies on that enum running
            // from lowest to highest. A power at the second step sees abilities needing the first
            // or second step unlocked, while third-step abilities are greyed with a 'requires'
            // note.
            boolean unlocked = ability.mastery().ordinal() <= instance.mastery().ordinal();
            // selectedAbility is a zero-based index while the row label is i + 1, so index 0
            // appears as [1].
            boolean selected = instance.selectedAbility() == i;
            MutableComponent line = Component.literal("   [" + (i + 1) + "] ")
                    .withStyle(unlocked ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY);
            line.append(Component.translatable(ability.translationKey(definition))
                    .withStyle(unlocked ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY));
            line.append(Component.literal(" (" + Component.translatable(ability.type().translationKey()).getString() + ")")
                    .withStyle(ChatFormatting.DARK_AQUA));
            if (!unlocked) {
                line.append(Component.literal(" - requires ")
                        .append(Component.translatable(ability.mastery().translationKey()))
                        .withStyle(ChatFormatting.RED));
            }
            if (selected) {
                line.append(Component.literal("  <Selected>").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
            }
            player.sendSystemMessage(line);
        }
        blank(player);
    }

    /**
     * Shows hero and villain ranks with their scores, the parts that feed the score, and progress
     * toward the next hero rank.
     */
    private static void showRank(ServerPlayer player, PlayerPowers powers) {
        title(player, "command.herogenesis.rank.title");
        Rank heroRank = RankMath.heroRank(powers);
        Rank villainRank = RankMath.villainRank(powers);
        double heroScore = RankMath.heroScore(powers);
        keyValue(player, "Hero Rank", heroRank.displayName() + String.format(Locale.ROOT, "  (%.1f)", heroScore), heroRank.color());
        keyValue(player, "Villain Rank", villainRank.displayName() + String.format(Locale.ROOT, "  (%.1f)", RankMath.villainScore(powers)), villainRank.color());
        blank(player);
        keyValue(player, "All powers score",
                String.format(Locale.ROOT, "%.1f", powers.powers().stream().mapToDouble(RankMath::powerScore).sum()),
                ChatFormatting.WHITE);
        keyValue(player, "Synergy bonus",
                String.format(Locale.ROOT, "+%.1f", RankMath.synergyBonus(powers.equippedPowers())),
                ChatFormatting.GREEN);
        keyValue(player, "Unequipped (count 60%)",
                String.format(Locale.ROOT, "-%.1f", RankMath.overloadPenalty(powers)),
                ChatFormatting.RED);
        // Only one alignment boost is shown: the villain boost from corruption when RankMath puts
        // the player on the villain path, otherwise the hero boost from alignment. The fraction
        // prints as a percent, so 0.15 shows as +15%.
        double activeBoost = RankMath.isVillainPath(powers)
                ? RankMath.villainBoost(powers.corruption())
                : RankMath.heroBoost(powers.alignment());
        keyValue(player, "Alignment boost", String.format(Locale.ROOT, "+%.0f%%", activeBoost * 100.0), ChatFormatting.DARK_PURPLE);
        blank(player);
        // Progress is the share of the current rank's band already covered: with a floor of 100, a
        // ceiling of 200 and a score of 150 it prints 50%. The next rank is the following Rank
        // constant in declaration order, and S_PLUS gets the peak message instead of that lookup.
        if (heroRank != Rank.S_PLUS) {
            Rank next = Rank.values()[heroRank.ordinal() + 1];
            keyValue(player, "Next rank", next.displayName()
                    + String.format(Locale.ROOT, " at %.0f (%.0f%%)", heroRank.heroScoreCeiling(),
                    100.0 * (heroScore - heroRank.heroScoreFloor())
                            / (heroRank.heroScoreCeiling() - heroRank.heroScoreFloor())), next.color());
        } else {
            player.sendSystemMessage(Component.literal("  You stand at the peak.").withStyle(ChatFormatting.GOLD));
        }
        blank(player);
    }

    /**
     * Shows the training focus by translating a key built as power.<namespace>.<path> from the
     * focus id, or None when unset. The daily-bonus, diminishing-return and mastery-roadmap lines
     * are fixed text printed here, not values read from XpService.
     */
    private static void showTraining(ServerPlayer player, PlayerPowers powers) {
        title(player, "command.herogenesis.training.title");
        Identifier focus = powers.trainingFocus();
        keyValue(player, "Training focus", focus != null
                ? Component.translatable("power." + focus.getNamespace() + "." + focus.getPath()).getString() : "None",
                ChatFormatting.AQUA);
        player.sendSystemMessage(gray("command.herogenesis.training.focus_hint"));
        blank(player);
        player.sendSystemMessage(Component.literal("  Daily bonus: first 150 XP per power is doubled.")
                .withStyle(ChatFormatting.GREEN));
        player.sendSystemMessage(Component.literal("  Diminishing returns: beyond 600 XP/day a power earns 25%.")
                .withStyle(ChatFormatting.YELLOW));
        blank(player);
        player.sendSystemMessage(Component.literal("  Mastery roadmap: Novice Lv.1 → Adept Lv.17 → Master Lv.34")
                .withStyle(ChatFormatting.AQUA));
        blank(player);
    }

    /**
     * Shows player XP, ATR level, unspent attribute points and one line per attribute. The ATR
     * progress line is left out once the level reaches 100.
     */
    private static void showStats(ServerPlayer player, PlayerPowers powers) {
        title(player, "command.herogenesis.stats.title");
        keyValue(player, "Player XP", String.format(Locale.ROOT, "%,.0f", powers.playerXp()), ChatFormatting.AQUA);
        keyValue(player, "ATR Level", powers.atrLevel() + "/100", ChatFormatting.GOLD);
        if (powers.atrLevel() < 100) {
            keyValue(player, "ATR progress", String.format(Locale.ROOT, "%.0f/%.0f XP", powers.atrXpIntoLevel(), powers.atrXpToNextLevel()),
                    ChatFormatting.DARK_AQUA);
        }
        keyValue(player, "Available points", String.valueOf(powers.availableAttributePoints()),
                powers.availableAttributePoints() > 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY);
        blank(player);
        // The switch expression has no default, so each HeroAttribute constant needs a case and a
        // new attribute will not compile until one is added here. Health and strength read the
        // player's live values, max health halved into hearts and the attack damage attribute,
        // while mining, speed and luck show multipliers from AttributeProgression.
        for (HeroAttribute attribute : HeroAttribute.values()) {
            int level = powers.attributeLevel(attribute);
            String value = switch (attribute) {
                case MINING -> String.format(Locale.ROOT, "Lv.%d/%d  x%.2f break speed", level, attribute.maxLevel(),
                        AttributeProgression.miningMultiplier(level));
                case HEALTH -> String.format(Locale.ROOT, "Lv.%d/%d  %.2f hearts", level, attribute.maxLevel(),
                        player.getMaxHealth() / 2.0);
                case SPEED -> String.format(Locale.ROOT, "Lv.%d/%d  x%.2f movement", level, attribute.maxLevel(),
                        AttributeProgression.speedMultiplier(level));
                case STRENGTH -> String.format(Locale.ROOT, "Lv.%d/%d  %.2f attack damage", level, attribute.maxLevel(),
                        player.getAttributeValue(Attributes.ATTACK_DAMAGE));
                case LUCK -> String.format(Locale.ROOT, "Lv.%d/%d  x%.2f favorable rolls", level, attribute.maxLevel(),
                        AttributeProgression.luckMultiplier(powers));
            };
            keyValue(player, Component.translatable(attribute.translationKey()).getString(), value, ChatFormatting.WHITE);
        }
        blank(player);
    }

    /**
     * Shows alignment, its title and corruption, then the recent alignment events when there are
     * any.
     */
    private static void showAlignment(ServerPlayer player, PlayerPowers powers) {
        title(player, "command.herogenesis.alignment.title");
        AlignmentTitle alignmentTitle = AlignmentTitle.byAlignment(powers.alignment());
        keyValue(player, "Alignment", String.valueOf(powers.alignment()), alignmentTitle.color());
        keyValue(player, "Title", Component.translatable(alignmentTitle.translationKey()).getString(), alignmentTitle.color());
        keyValue(player, "Corruption", String.valueOf(powers.corruption()), ChatFormatting.DARK_PURPLE);
        blank(player);
        if (!powers.recentAlignmentEvents().isEmpty()) {
            player.sendSystemMessage(Component.literal("  Recent events:").withStyle(ChatFormatting.BOLD));
            for (String entry : powers.recentAlignmentEvents()) {
                // Each stored event is a string of the form delta|translationKey. Splitting with a
                // limit of 2 keeps any later '|' inside the key. '-5|some.key' prints -5 in red
                // and '10|some.key' prints +10 in green; a first part that is not an integer makes
                // parseInt throw.
                String[] parts = entry.split("\\|", 2);
                int delta = Integer.parseInt(parts[0]);
                player.sendSystemMessage(Component.literal("   " + (delta >= 0 ? "+" : "") + delta + "  ")
                        .withStyle(delta >= 0 ? ChatFormatting.GREEN : ChatFormatting.RED)
                        .append(Component.translatable(parts.length > 1 ? parts[1] : "").withStyle(ChatFormatting.GRAY)));
            }
            blank(player);
        }
    }

    /**
     * Prints all six slot rows. Rows at or beyond unlockedSlots read Locked without reading
     * slots[i]; unlocked rows show Empty, the power's name, or the raw id when the player no
     * longer holds that power. The zero-based selected slot gets a marker, and active synergies
     * among equipped powers follow when present.
     */
    private static void showLoadout(ServerPlayer player, PlayerPowers powers) {
        title(player, "command.herogenesis.loadout.title");
        Identifier[] slots = powers.slots();
        int unlocked = powers.unlockedSlots();
        for (int i = 0; i < 6; i++) {
            MutableComponent line = Component.literal("  Slot " + (i + 1) + ": ").withStyle(ChatFormatting.GRAY);
            if (i >= unlocked) {
                line.append(Component.literal("Locked").withStyle(ChatFormatting.DARK_RED));
            } else if (slots[i] == null) {
                line.append(Component.literal("Empty").withStyle(ChatFormatting.DARK_GRAY));
            } else {
                PowerInstance instance = powers.power(slots[i]);
                line.append(instance != null ? name(instance).withStyle(ChatFormatting.WHITE)
                        : Component.literal(slots[i].toString()));
            }
            if (i == powers.selectedSlot()) {
                line.append(Component.literal("  <Selected>").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
            }
            player.sendSystemMessage(line);
        }
        blank(player);
        List<SynergyRule> synergies = RankMath.activeSynergies(powers.equippedPowers());
        if (!synergies.isEmpty()) {
            player.sendSystemMessage(Component.literal("  Active synergies:").withStyle(ChatFormatting.BOLD));
            for (SynergyRule rule : synergies) {
                player.sendSystemMessage(Component.literal("   ✦ ")
                        .append(Component.translatable(rule.translationKey()))
                        .append(Component.literal(String.format(Locale.ROOT, "  +%.0f", rule.scoreBonus())))
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }
            blank(player);
        }
    }

    /**
     * When the leaderboard is switched off in config only a disabled notice is printed. Otherwise
     * the top ten heroes and top ten villains come from the LeaderboardData of the player's level.
     */
    private static void showLeaderboard(ServerPlayer player, PlayerPowers powers) {
        if (!HeroGenesisConfig.leaderboardEnabled()) {
            player.sendSystemMessage(gray("command.herogenesis.leaderboard.disabled"));
            return;
        }

        LeaderboardData data = LeaderboardData.get(player.level());
        title(player, "command.herogenesis.leaderboard.heroes");
        printBoard(player, data.topHeroes(10), true);
        title(player, "command.herogenesis.leaderboard.villains");
        printBoard(player, data.topVillains(10), false);
    }

    /**
     * Numbers rows from 1 through the post-increment of place. Both boards take the displayed rank
     * from Rank.forHeroScore, applied to the villain score on the villain board.
     */
    private static void printBoard(ServerPlayer viewer, List<LeaderboardData.Entry> entries, boolean heroBoard) {
        int place = 1;
        for (LeaderboardData.Entry entry : entries) {
            double score = heroBoard ? entry.heroScore() : entry.villainScore();
            Rank rank = Rank.forHeroScore(score);
            viewer.sendSystemMessage(Component.literal("  " + place++ + ". ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(entry.name()).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("  " + rank.displayName()).withStyle(rank.color()))
                    .append(Component.literal(String.format(Locale.ROOT, "  %.0f", score))
                            .withStyle(ChatFormatting.YELLOW)));
        }
        if (entries.isEmpty()) {
            viewer.sendSystemMessage(gray("command.herogenesis.leaderboard.empty"));
        }
        blank(viewer);
    }

    /**
     * Lists every registered power grouped by tier in PowerTier declaration order and sorted by id
     * path within a tier; a tier with no powers prints no header. Owned powers end with ★ when
     * innate and ✓ otherwise, and the total across tiers is printed last.
     */
    private static void showAllPowers(ServerPlayer player, PlayerPowers powers) {
        title(player, "command.herogenesis.powers.all");
        int total = 0;
        for (PowerTier tier : PowerTier.values()) {
            List<PowerDefinition> tierPowers = PowerRegistry.all().stream()
                    .filter(p -> p.tier() == tier)
                    .sorted(Comparator.comparing(p -> p.id().getPath()))
                    .toList();
            if (tierPowers.isEmpty()) continue;
            total += tierPowers.size();
            player.sendSystemMessage(Component.literal("  ── " + tier.displayName() + " ──")
                    .withStyle(tier.color(), ChatFormatting.BOLD));
            for (var def : tierPowers) {
                boolean owned = powers.owns(def.id());
                MutableComponent line = Component.literal("    ")
                        .append(Component.translatable(def.translationKey()).withStyle(tier.color()));
                if (!def.tags().isEmpty()) {
                    line.append(Component.literal("  [" + String.join(", ", def.tags()) + "]")
                            .withStyle(ChatFormatting.DARK_GRAY));
                }
                line.append(Component.literal("  " + def.abilities().size() + "ab")
                        .withStyle(ChatFormatting.DARK_GRAY));
                // An evolution target shows its translated name when it is registered, or only its
                // id path when PowerRegistry does not know it.
                if (def.evolvesTo().isPresent()) {
                    var evolved = PowerRegistry.get(def.evolvesTo().get());
                    line.append(Component.literal("  →").withStyle(ChatFormatting.DARK_AQUA));
                    if (evolved != null) {
                        line.append(Component.literal(" ").withStyle(ChatFormatting.DARK_AQUA)
                                .append(Component.translatable(evolved.translationKey()).withStyle(ChatFormatting.DARK_AQUA)));
                    } else {
                        line.append(Component.literal(" " + def.evolvesTo().get().getPath()).withStyle(ChatFormatting.DARK_AQUA));
                    }
                }
                if (owned) {
                    PowerInstance instance = powers.power(def.id());
                    boolean innate = instance != null && instance.isInnate();
                    line.append(Component.literal(innate ? "  ★" : "  ✓").withStyle(innate ? ChatFormatting.GOLD : ChatFormatting.GREEN));
                }
                player.sendSystemMessage(line);
            }
            blank(player);
        }
        player.sendSystemMessage(Component.literal("  " + total + " powers total").withStyle(ChatFormatting.DARK_GRAY));
        blank(player);
    }

    /**
     * Sets or clears the training focus. A null focus, from the clear literal, skips the ownership
     * check; a non-null id must be owned. After the change the data is synced to the client and
     * the training view redrawn.
     */
    private static void setFocus(ServerPlayer player, PlayerPowers powers, Identifier focus) {
        if (focus != null && !powers.owns(focus)) {
            player.sendSystemMessage(gray("command.herogenesis.power.unknown"));
            return;
        }
        powers.setTrainingFocus(focus);
        HeroNetwork.syncPowers(player, powers);
        showTraining(player, powers);
    }

    /**
     * Needs no permission and sends WorldEventManager's status message back to the source only.
     */
    private static int worldEventStatus(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> WorldEventManager.status(context.getSource().getServer()), false);
        return 1;
    }

    /**
     * Starts the named event anchored at the source's block position. Events marked
     * work-in-progress are refused for player sources outside creative mode; non-player sources
     * pass that check because executor is null.
     */
    private static int startWorldEvent(CommandContext<CommandSourceStack> context) {
        String eventId = StringArgumentType.getString(context, "event");
        WorldEventType type = WorldEventType.byId(eventId).orElse(null);
        if (type == null) {
            context.getSource().sendFailure(Component.translatable("command.herogenesis.event.unknown", eventId));
            return 0;
        }
        ServerPlayer executor = context.getSource().getPlayer();
        if (type.workInProgress() && executor != null && !executor.isCreative()) {
            context.getSource().sendFailure(Component.translatable(
                    "command.herogenesis.event.wip_creative_only",
                    Component.translatable(type.translationKey())));
            return 0;
        }
        // BlockPos.containing floors the source's exact coordinates to the block that contains
        // them.
        BlockPos anchor = BlockPos.containing(context.getSource().getPosition());
        WorldEventManager.StartResult result = WorldEventManager.forceStart(
                context.getSource().getServer(), anchor, type);
        // Any result other than STARTED is a failure: VILLAGE_NOT_FOUND has its own message and
        // every other result is reported as an event already active.
        if (result != WorldEventManager.StartResult.STARTED) {
            String key = result == WorldEventManager.StartResult.VILLAGE_NOT_FOUND
                    ? "command.herogenesis.event.village_not_found" : "command.herogenesis.event.already_active";
            context.getSource().sendFailure(Component.translatable(key));
            return 0;
        }
        context.getSource().sendSuccess(() -> WorldEventManager.status(context.getSource().getServer()), true);
        return 1;
    }

    /**
     * forceStop returning false is reported as no event running; a successful stop is also
     * broadcast to operators.
     */
    private static int stopWorldEvent(CommandContext<CommandSourceStack> context) {
        if (!WorldEventManager.forceStop(context.getSource().getServer())) {
            context.getSource().sendFailure(Component.translatable("command.herogenesis.event.none"));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.translatable("command.herogenesis.event.stopped"), true);
        return 1;
    }

    /**
     * Sends a header and then each line of WorldEventManager's info report as its own message.
     */
    private static int worldEventInfo(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> Component.literal("═══ Event Info ═══")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        for (Component line : WorldEventManager.infoReport(context.getSource().getServer())) {
            context.getSource().sendSuccess(() -> line, false);
        }
        return 1;
    }

    /**
     * Sums the per-label actor counts and returns 1 even when none are found. Each key and value
     * is copied into locals so every message lambda captures that entry's values.
     */
    private static int worldEventActors(CommandContext<CommandSourceStack> context) {
        Map<String, Integer> breakdown = WorldEventManager.actorBreakdown(context.getSource().getServer());
        int total = breakdown.values().stream().mapToInt(Integer::intValue).sum();
        if (total == 0) {
            context.getSource().sendSuccess(() -> Component.literal("No tagged event actors found")
                    .withStyle(ChatFormatting.GREEN), false);
            return 1;
        }
        context.getSource().sendSuccess(() -> Component.literal("Tagged event actors: " + total)
                .withStyle(ChatFormatting.YELLOW), false);
        for (Map.Entry<String, Integer> entry : breakdown.entrySet()) {
            String k = entry.getKey(); int v = entry.getValue();
            context.getSource().sendSuccess(() -> Component.literal("  " + v + "x " + k)
                    .withStyle(ChatFormatting.WHITE), false);
        }
        return 1;
    }

    /**
     * resetCooldowns returns false while an event is active, and the failure text tells the user
     * to stop the event first.
     */
    private static int worldEventReset(CommandContext<CommandSourceStack> context) {
        if (!WorldEventManager.resetCooldowns(context.getSource().getServer())) {
            context.getSource().sendFailure(Component.literal("Cannot reset while an event is active — run /herogenesis event stop first"));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal("All event cooldowns cleared. Events can start immediately.")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Equips through PlayerPowers.equip but unequips through AbilityExecutor.unequipPower. Only a
     * change runs the loadout XP hook, the sync and the redraw; a refused change prints a failure
     * line and returns before any of them.
     */
    private static void equip(ServerPlayer player, PlayerPowers powers, Identifier powerId, boolean equip) {
        boolean changed = equip ? powers.equip(powerId) : AbilityExecutor.unequipPower(player, powers, powerId);
        if (!changed) {
            player.sendSystemMessage(gray(equip ? "command.herogenesis.loadout.equip_failed"
                    : "command.herogenesis.loadout.unequip_failed"));
            return;
        }
        XpService.afterLoadoutChange(player, powers);
        HeroNetwork.syncPowers(player, powers);
        showLoadout(player, powers);
    }

    /**
     * Turns the 1..6 argument into a zero-based slot 0..5 before storing it, then syncs and
     * redraws the loadout.
     */
    private static void selectSlot(ServerPlayer player, PlayerPowers powers, int oneBasedSlot) {
        powers.selectSlot(oneBasedSlot - 1);
        HeroNetwork.syncPowers(player, powers);
        showLoadout(player, powers);
    }

    /**
     * The 1..5 argument becomes a zero-based index for AbilityExecutor.selectAbility. Afterwards
     * the details of powers.selectedPower() are shown; with no selected power nothing is printed.
     */
    private static void selectAbility(ServerPlayer player, PlayerPowers powers, int oneBasedIndex) {
        AbilityExecutor.selectAbility(player, null, oneBasedIndex - 1);
        PowerInstance selected = powers.selectedPower();
        if (selected != null) {
            showPowerDetails(player, powers, selected.powerId());
        }
    }

    /**
     * Picks a random power across all tiers with the player's random source and grants it as
     * innate at level 1. A null pick grants nothing and prints nothing.
     */
    private static void rollInnate(ServerPlayer player, PlayerPowers powers) {
        PowerDefinition power = AcquisitionService.randomFromTiers(powers, player.getRandom(), PowerTier.values());
        if (power != null) {
            AcquisitionService.grant(player, powers, power, PowerOrigin.INNATE, 1);
            showPowers(player, powers);
        }
    }

    /** Debug-only: grant every registered power the player does not own yet, at the given level. */
    private static void giveAll(ServerPlayer player, PlayerPowers powers, int level) {
        // Powers the player already owns are skipped, so their levels stay as they were. Each new
        // one is granted as AWAKENED at the requested level, and the list is printed once at the
        // end.
        for (PowerDefinition power : PowerRegistry.all()) {
            if (!powers.owns(power.id())) {
                AcquisitionService.grant(player, powers, power, PowerOrigin.AWAKENED, level);
            }
        }
        showPowers(player, powers);
    }

    /** Debug-only: raise ATR level by the given amount (capped at 100) by adding the missing player XP. */
    private static void giveStatPoints(ServerPlayer player, PlayerPowers powers, int amount) {
        // The ATR level is raised by adding the player XP missing up to the target level's total.
        // With ATR 40 and an amount of 80 the target clamps to 100; if the player already holds at
        // least that XP, needed is not positive and nothing is added. The message reports the
        // levels actually gained and the points left unspent.
        int before = powers.atrLevel();
        int target = Math.min(100, before + amount);
        double needed = AttributeProgression.totalXpForLevel(target) - powers.playerXp();
        if (needed > 0) powers.addPlayerXp(needed);
        AttributeProgression.apply(player, powers);
        HeroNetwork.syncPowers(player, powers);
        player.sendSystemMessage(Component.translatable("command.herogenesis.statpoints.granted",
                powers.atrLevel() - before, powers.availableAttributePoints()).withStyle(ChatFormatting.GREEN));
    }

    /** Debug-only: instantly advance ATR to level 100 and spend every available point. */
    private static void giveAllStatPoints(ServerPlayer player, PlayerPowers powers) {
        // Fills player XP up to the level-100 total, then spends points round-robin, one per
        // attribute per pass. With 7 points and the five attributes, the first pass spends 5 and
        // the second spends 2, breaking once none remain. The spent flag ends the loop after a
        // pass that spends nothing, for instance when every attribute refuses, so leftover points
        // cannot keep it running.
        double needed = AttributeProgression.totalXpForLevel(100) - powers.playerXp();
        if (needed > 0) powers.addPlayerXp(needed);
        boolean spent = true;
        while (powers.availableAttributePoints() > 0 && spent) {
            spent = false;
            for (HeroAttribute attribute : HeroAttribute.values()) {
                if (powers.availableAttributePoints() <= 0) break;
                if (powers.spendAttribute(attribute)) spent = true;
            }
        }
        AttributeProgression.apply(player, powers);
        HeroNetwork.syncPowers(player, powers);
        player.sendSystemMessage(Component.translatable("command.herogenesis.statpoints.all")
                .withStyle(ChatFormatting.GREEN));
    }

    /**
     * Sets a held power's level directly; an unknown id prints the unknown-power line and changes
     * nothing.
     */
    private static void setLevel(ServerPlayer player, PlayerPowers powers, Identifier powerId, int level) {
        PowerInstance instance = powers.power(powerId);
        if (instance == null) {
            player.sendSystemMessage(gray("command.herogenesis.power.unknown"));
            return;
        }
        // Score refresh and the evolution check run after the level is set. tryEvolve may replace
        // the power; the sync and the details then show the power held in its place.
        instance.setLevel(level);
        XpService.afterScoreChange(player, powers);
        XpService.tryEvolve(player, powers, instance);
        HeroNetwork.syncPowers(player, powers);
        showPowerDetails(player, powers, heldInPlaceOf(powers, instance));
    }

    /**
     * Routes the amount through XpService.grantXp, then syncs and shows details of the power
     * heldInPlaceOf finds, so the view follows the power even if the grant replaced it.
     */
    private static void addXp(ServerPlayer player, PlayerPowers powers, Identifier powerId, int amount) {
        PowerInstance instance = powers.power(powerId);
        if (instance == null) {
            player.sendSystemMessage(gray("command.herogenesis.power.unknown"));
            return;
        }
        XpService.grantXp(player, powers, instance, amount);
        HeroNetwork.syncPowers(player, powers);
        showPowerDetails(player, powers, heldInPlaceOf(powers, instance));
    }

    /** The power's own id, or the id it evolved into when an evolution has just replaced it. */
    private static Identifier heldInPlaceOf(PlayerPowers powers, PowerInstance instance) {
        // When the original id is no longer owned, the evolution target is read from the
        // definition; this expects evolvesTo to hold a value in that case, as Optional.get throws
        // when it is empty.
        return powers.owns(instance.powerId()) ? instance.powerId() : instance.definition().evolvesTo().get();
    }

    /**
     * AlignmentService.adjust takes a delta, so the target becomes the difference from the current
     * value: moving from 200 to -100 passes -300. A debug event key goes with the change, then the
     * alignment view is shown.
     */
    private static void setAlignment(ServerPlayer player, PlayerPowers powers, int alignment) {
        AlignmentService.adjust(player, alignment - powers.alignment(), "alignment_event.herogenesis.debug_set");
        showAlignment(player, powers);
    }

    /**
     * Reads the power id from the context itself rather than a parameter, so it only works under
     * branches that define a 'power' argument. An unregistered id prints the unknown-power line;
     * otherwise the power is granted as INNATE or AWAKENED at the given level, which is 1 when no
     * level was typed.
     */
    private static void give(CommandContext<CommandSourceStack> context, ServerPlayer player, PlayerPowers powers,
                             int level, boolean innate) {
        Identifier powerId = IdentifierArgument.getId(context, "power");
        PowerDefinition power = PowerRegistry.get(powerId);
        if (power == null) {
            player.sendSystemMessage(gray("command.herogenesis.power.unknown"));
            return;
        }
        AcquisitionService.grant(player, powers, power,
                innate ? PowerOrigin.INNATE : PowerOrigin.AWAKENED, level);
        showPowers(player, powers);
    }

    /**
     * Each view starts with an empty line, then a gold, bold translated title framed by ═══ marks.
     */
    private static void title(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.empty());
        player.sendSystemMessage(Component.literal("═══ ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.translatable(key).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" ═══").withStyle(ChatFormatting.DARK_GRAY)));
    }

    /**
     * The key is literal grey text; only the value takes the given colour.
     */
    private static void keyValue(ServerPlayer player, String key, String value, ChatFormatting valueColor) {
        player.sendSystemMessage(Component.literal("  " + key + ": ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(valueColor)));
    }

    private static void blank(ServerPlayer player) {
        player.sendSystemMessage(Component.empty());
    }

    /**
     * Takes a translation key; gray2 below is the variant for literal text, and swapping them
     * would show a raw key or try to translate plain text.
     */
    private static MutableComponent gray(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.GRAY);
    }

    /**
     * Literal counterpart of gray, used where the text is fixed spacing rather than a translation
     * key.
     */
    private static MutableComponent gray2(String literal) {
        return Component.literal(literal).withStyle(ChatFormatting.GRAY);
    }

    /**
     * Translated power name, or the raw id when the definition is missing, so rows for
     * unregistered powers still render.
     */
    private static MutableComponent name(PowerInstance instance) {
        PowerDefinition definition = instance.definition();
        return definition != null ? Component.translatable(definition.translationKey())
                : Component.literal(instance.powerId().toString());
    }
}
