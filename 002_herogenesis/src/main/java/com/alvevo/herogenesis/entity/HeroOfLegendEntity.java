/*
 * Models a legend hero NPC that refuses to talk to low-alignment players, takes player damage only
 * while sparring, and is tied to a fixed home block. While a spar runs, the hero records its home
 * in a static map shared by every instance. protectedHousesDuringSpar reads that map, plus any
 * sparring hero not yet in it, to return boxes that spar effects should leave alone. Each server
 * tick, aiStep refreshes or drops the map entry, sends periodic distance and direction notices to
 * players in the same level, and walks the hero home when it is idle. startSpar teleports both
 * fighters beside the home before delegating, and remove drops the entry so no stale shield stays
 * behind.
 */
package com.alvevo.herogenesis.entity;

import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowersProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Hero of Legend: a powerful hero NPC with a fixed home.
 *
 * <p>Players whose alignment is below {@link #MINIMUM_TALK_ALIGNMENT} are refused conversation. Players can
 * only hurt it during a spar; while a spar runs, its home is shielded from spar effects. It periodically
 * tells nearby players how far away it is and in which direction, and walks back home when idle.
 */
public final class HeroOfLegendEntity extends HeroTrainerEntity {
    /**
     * Inclusive threshold for maySpeak: an alignment of -199 may talk, -200 is refused.
     */
    public static final int MINIMUM_TALK_ALIGNMENT = -199;

    /**
     * Returned by abilityCooldownTicks.
     */
    private static final int POWER_COOLDOWN_TICKS = 52;
    /**
     * Squared so aiStep can compare against distanceToSqr without a square root: 18 blocks gives
     * 324.
     */
    private static final double HOME_RADIUS_SQ = 18.0 * 18.0;
    /**
     * Squared notice radius: 160 blocks gives 25600.
     */
    private static final double WARNING_RADIUS_SQ = 160.0 * 160.0;
    // Homes shielded from spar effects, keyed by the sparring hero's UUID.
    private static final Map<UUID, ProtectedHome> ACTIVE_PROTECTED_HOMES = new HashMap<>();

    /**
     * Only meaningful when hasLegendHome is true; legendHome() falls back to the current position
     * otherwise.
     */
    private BlockPos legendHome = BlockPos.ZERO;
    private boolean hasLegendHome;
    /**
     * Counter handed to LegendAbilities.use and post-incremented, so successive signature powers
     * receive 0, 1, 2 and so on.
     */
    private int nextPower;

    public HeroOfLegendEntity(EntityType<? extends HeroOfLegendEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 360.0)
                .add(Attributes.MOVEMENT_SPEED, 0.37)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 20.0)
                .add(Attributes.ARMOR_TOUGHNESS, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.95)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // The visible custom name reuses the dialog translation key, so the floating name matches
        // the name shown in dialogs.
        setCustomName(Component.translatable(dialogNameKey()));
        setCustomNameVisible(true);
        return result;
    }

    public void setLegendHome(BlockPos home) {
        // Stores an immutable position, so a mutable BlockPos passed in and changed later cannot
        // move the home.
        legendHome = home.immutable();
        hasLegendHome = true;
    }

    public BlockPos legendHome() {
        // Without a set home, each call reports wherever the hero currently stands.
        return hasLegendHome ? legendHome : blockPosition();
    }

    public static List<AABB> protectedHousesDuringSpar(ServerLevel level, Vec3 effectCenter, double effectRadius) {
        // Widens the effect radius by 48 blocks before squaring: an effect radius of 10 gives 58²
        // = 3364.
        double searchRadiusSq = Math.pow(effectRadius + 48.0, 2.0);
        ArrayList<AABB> result = new ArrayList<>();
        for (ProtectedHome protectedHome : ACTIVE_PROTECTED_HOMES.values()) {
            if (protectedHome.dimension().equals(level.dimension())
                    && isHomeNearEffect(protectedHome.home(), effectCenter, searchRadiusSq)) {
                result.add(protectedHouseBox(protectedHome.home()));
            }
        }
        // Also picks up sparring heroes whose home is not in the map yet; the containsKey check
        // keeps one hero from adding two boxes.
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof HeroOfLegendEntity hero
                    && hero.isSparring()
                    && hero.hasLegendHome
                    && !ACTIVE_PROTECTED_HOMES.containsKey(hero.getUUID())
                    && isHomeNearEffect(hero.legendHome, effectCenter, searchRadiusSq)) {
                result.add(protectedHouseBox(hero.legendHome));
            }
        }
        // Callers receive an unmodifiable copy, so they cannot change the working list.
        return List.copyOf(result);
    }

    private static boolean isHomeNearEffect(BlockPos home, Vec3 effectCenter, double searchRadiusSq) {
        // Measures from the home block's centre in X and Z only; height is ignored, so a home far
        // above or below the effect still counts.
        double dx = home.getX() + 0.5 - effectCenter.x;
        double dz = home.getZ() + 0.5 - effectCenter.z;
        return dx * dx + dz * dz <= searchRadiusSq;
    }

    private static AABB protectedHouseBox(BlockPos home) {
        // The box is lopsided around the home. Shifting the centre 1 down and 7 toward negative Z
        // gives X from home−8 to home+16, Y from home−33 to home+13, and Z from home−16 to home+4.
        BlockPos center = home.offset(0, -1, -7);
        return new AABB(center.getX() - 8, center.getY() - 32, center.getZ() - 9,
                center.getX() + 16, center.getY() + 14, center.getZ() + 11);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The flag is always written; the coordinates are written only when a home exists.
        output.putBoolean("LegendHomeSet", hasLegendHome);
        if (hasLegendHome) {
            output.putInt("LegendHomeX", legendHome.getX());
            output.putInt("LegendHomeY", legendHome.getY());
            output.putInt("LegendHomeZ", legendHome.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Saves without the flag load as having no home, and the coordinate keys are not read.
        hasLegendHome = input.getBooleanOr("LegendHomeSet", false);
        if (hasLegendHome) {
            legendHome = new BlockPos(
                    input.getIntOr("LegendHomeX", 0),
                    input.getIntOr("LegendHomeY", 64),
                    input.getIntOr("LegendHomeZ", 0));
        }
    }

    @Override
    public String relationId() {
        return "hero_of_legend";
    }

    @Override
    public String dialogNameKey() {
        return "entity.herogenesis.hero_of_legend";
    }

    @Override
    public Identifier greetingDialog() {
        return Identifier.fromNamespaceAndPath("herogenesis", "legend/greet");
    }

    @Override
    public boolean isMentor() {
        return false;
    }

    @Override
    public boolean supportsTrainerQuests() {
        return false;
    }

    @Override
    protected Component getTypeName() {
        return Component.translatable(dialogNameKey());
    }

    public static boolean maySpeak(int alignment) {
        return alignment >= MINIMUM_TALK_ALIGNMENT;
    }

    /**
     * Refuses to talk to players whose alignment is too low; everyone else gets the normal interaction.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand interactions skip the alignment check, so the refusal notice appears once per
        // click rather than once for each hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return super.mobInteract(player, hand);
        }
        if (player instanceof ServerPlayer serverPlayer && !maySpeak(alignment(serverPlayer))) {
            HeroNetwork.notify(serverPlayer, NotificationPacket.Kind.DENY, "notification.herogenesis.legend_refuses");
            // Consumes the interaction, so the parent's greeting dialog does not open for refused
            // players.
            return InteractionResult.SUCCESS_SERVER;
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Damage from players is ignored outside a spar, and the attacker is told it can only be fought in one.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Only player-caused damage is blocked; mobs and the environment still hurt the hero
        // outside a spar. A player-fired projectile counts through the direct entity.
        if (!isSparring()
                && (source.getEntity() instanceof ServerPlayer || source.getDirectEntity() instanceof ServerPlayer)) {
            // The notice goes only to a player who is the credited source entity.
            if (source.getEntity() instanceof ServerPlayer attacker) {
                HeroNetwork.notify(attacker, NotificationPacket.Kind.DENY, "notification.herogenesis.legend_spar_only");
            }
            // Returning false tells the caller the hit did no damage.
            return false;
        }
        return super.hurtServer(level, source, damage);
    }

    private static int alignment(ServerPlayer player) {
        // A one-element array lets the lambda write the value back. If the capability is absent,
        // the result stays 0, which passes maySpeak.
        int[] result = {0};
        player.getCapability(PlayerPowersProvider.CAPABILITY).ifPresent(capability -> result[0] = capability.alignment());
        return result[0];
    }

    @Override
    protected int abilityCooldownTicks() {
        return POWER_COOLDOWN_TICKS;
    }

    /**
     * With a home set, moves the hero and the challenger to safe spots in front of the home before the spar
     * starts, then shields the home from spar effects.
     */
    @Override
    public void startSpar(ServerPlayer player) {
        if (hasLegendHome && level() instanceof ServerLevel server) {
            // The hero's spot is searched 11 blocks toward positive Z from the home, and the
            // challenger's spot 4 blocks further along X from it.
            BlockPos arena = findSafeStanding(server, legendHome.getX(), legendHome.getZ() + 11);
            BlockPos challenger = findSafeStanding(server, arena.getX() + 4, arena.getZ());
            // Teleports only when the two spots are at least 2 blocks apart (a squared distance of
            // 4). Otherwise both stay where they stand and the spar still starts.
            if (arena.distSqr(challenger) >= 4.0) {
                teleportTo(arena.getX() + 0.5, arena.getY(), arena.getZ() + 0.5);
                player.stopRiding();
                player.teleportTo(challenger.getX() + 0.5, challenger.getY(), challenger.getZ() + 0.5);
            }
        }
        super.startSpar(player);
        // super.startSpar may decline, so the home is registered only if a spar is actually
        // running afterwards.
        if (isSparring() && hasLegendHome && level() instanceof ServerLevel server) {
            ACTIVE_PROTECTED_HOMES.put(getUUID(), new ProtectedHome(server.dimension(), legendHome.immutable()));
        }
    }

    private BlockPos findSafeStanding(ServerLevel level, int preferredX, int preferredZ) {
        // Searches outward in square rings: radius 0 is the preferred column, then each ring up to
        // radius 6, which is 169 columns in all. The first column that passes wins.
        for (int radius = 0; radius <= 6; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Skips interior cells, since smaller radii already checked them.
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }
                    int x = preferredX + dx;
                    int z = preferredZ + dz;
                    // The heightmap gives the first Y above the top motion-blocking, non-leaf
                    // block, so candidates stand on the surface.
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos feet = new BlockPos(x, y, z);
                    // Needs a sturdy top face underfoot and no collision in the three blocks from
                    // the feet upward.
                    if (level.getBlockState(feet.below()).isFaceSturdy(level, feet.below(), Direction.UP)
                            && level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                            && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
                            && level.getBlockState(feet.above(2)).getCollisionShape(level, feet.above(2)).isEmpty()) {
                        return feet;
                    }
                }
            }
        }
        // If no column passes, the result uses the home's Y without any safety check.
        return new BlockPos(preferredX, legendHome.getY(), preferredZ);
    }

    @Override
    protected void useSignaturePower(LivingEntity target) {
        LegendAbilities.use(this, target, nextPower++);
    }

    @Override
    protected void idlePowerFlourish() {
        LegendAbilities.idleFlourish(this);
    }

    /**
     * Keeps the home shield in sync with the spar state, warns nearby players every 30 ticks with distance
     * and direction, and walks back home when idle and too far away.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        long now = server.getGameTime();
        // Re-registering every tick keeps the entry current, and any tick without a spar or home
        // clears it.
        if (hasLegendHome && isSparring()) {
            ACTIVE_PROTECTED_HOMES.put(getUUID(), new ProtectedHome(server.dimension(), legendHome.immutable()));
        } else {
            ACTIVE_PROTECTED_HOMES.remove(getUUID());
        }
        // Fires on game-time multiples of 30, so every hero in the level sends its notice on the
        // same tick.
        if (now % 30L == 0L) {
            for (ServerPlayer player : server.players()) {
                double distanceSq = distanceToSqr(player);
                if (distanceSq <= WARNING_RADIUS_SQ) {
                    HeroNetwork.notify(player, NotificationPacket.Kind.DENY, "notification.herogenesis.legend_nearby",
                            String.valueOf(Math.max(1L, Math.round(Math.sqrt(distanceSq)))), directionKey(player));
                }
            }
        }
        // Walks home only with no spar and no target, and only once it is more than 18 blocks (3D)
        // from the home block's centre.
        if (hasLegendHome && !isSparring() && getTarget() == null
                && distanceToSqr(legendHome.getX() + 0.5, legendHome.getY(), legendHome.getZ() + 0.5) > HOME_RADIUS_SQ) {
            getNavigation().moveTo(legendHome.getX() + 0.5, legendHome.getY(), legendHome.getZ() + 0.5, 0.9);
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Clears the shield entry before removal, so the static map keeps no entry for a hero that
        // has been removed.
        ACTIVE_PROTECTED_HOMES.remove(getUUID());
        super.remove(reason);
    }

    private String directionKey(ServerPlayer player) {
        // Uses the vector from player to hero, with positive X as east and positive Z as south. A
        // tie between the axes reports north or south: a hero 100 blocks along +X from the player
        // reports east.
        double dx = getX() - player.getX();
        double dz = getZ() - player.getZ();
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx >= 0 ? "direction.herogenesis.east" : "direction.herogenesis.west";
        }
        return dz >= 0 ? "direction.herogenesis.south" : "direction.herogenesis.north";
    }

    /**
     * Pairs a home with its dimension, so protectedHousesDuringSpar only returns homes in the
     * level it is asked about.
     */
    private record ProtectedHome(ResourceKey<Level> dimension, BlockPos home) {
    }
}
