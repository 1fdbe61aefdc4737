/*
 * A powerful hero NPC built on the trainer entity: it keeps near a remembered home, refuses to
 * talk to players whose alignment is too low, and ignores player damage unless a spar is running.
 * When a spar starts and a home is set, it moves itself and the challenger onto solid ground south
 * of the home. Every 30 game ticks it tells players within 160 blocks how far away it is and in
 * which direction. The home is saved and loaded with the entity, and a static scan gives boxes
 * around the homes of sparring legends near an effect.
 */
package com.alvevo.herogenesis.entity;

import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowersProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public final class HeroOfLegendEntity extends HeroTrainerEntity {
    /**
     * maySpeak compares with >=, so an alignment of -199 may talk and -200 is refused.
     */
    public static final int MINIMUM_TALK_ALIGNMENT = -199;

    private static final int POWER_COOLDOWN_TICKS = 52;
    /**
     * Radii are kept squared so they can be compared with distanceToSqr without a square root: 18
     * blocks for the home leash, 160 for the proximity warning.
     */
    private static final double HOME_RADIUS_SQ = 18.0 * 18.0;
    private static final double WARNING_RADIUS_SQ = 160.0 * 160.0;

    /**
     * legendHome only counts while hasLegendHome is true; until then legendHome() falls back to
     * the entity's current block position.
     */
    private BlockPos legendHome = BlockPos.ZERO;
    private boolean hasLegendHome;
    private int nextPower;

    public HeroOfLegendEntity(EntityType<? extends HeroOfLegendEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes().add(Attributes.MAX_HEALTH, 360.0D).add(Attributes.MOVEMENT_SPEED, 0.37D)
                .add(Attributes.ATTACK_DAMAGE, 15.0D).add(Attributes.ARMOR, 20.0D).add(Attributes.ARMOR_TOUGHNESS, 8.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.95D).add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // The translated dialog name is set as a visible custom name, so the nameplate shows at
        // spawn.
        setCustomName(Component.translatable(dialogNameKey()));
        setCustomNameVisible(true);
        return result;
    }

    /**
     * The immutable copy keeps a mutable position passed in from changing the stored home later.
     */
    public void setLegendHome(BlockPos home) { this.legendHome = home.immutable(); this.hasLegendHome = true; }
    public BlockPos legendHome() { return hasLegendHome ? legendHome : blockPosition(); }

    /** Boxes around the homes of legends that are currently sparring near the given effect. */
    public static List<net.minecraft.world.phys.AABB> protectedHousesDuringSpar(ServerLevel level, net.minecraft.world.phys.Vec3 effectCenter, double effectRadius) {
        // The search reaches 48 blocks past the effect, e.g. radius 10 gives 58 blocks, compared
        // as 3364 squared.
        double maxDistance = effectRadius + 48.0D;
        double maxDistanceSq = maxDistance * maxDistance;
        ArrayList<net.minecraft.world.phys.AABB> result = new ArrayList<>();
        for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
            if (entity instanceof HeroOfLegendEntity hero && hero.distanceToSqr(effectCenter) <= maxDistanceSq && hero.isSparring() && hero.hasLegendHome) {
                // The house anchor is one block below and seven blocks north (-Z) of the home; the
                // box runs 24 blocks in X, 46 in Y and 20 in Z around that anchor.
                BlockPos house = hero.legendHome.offset(0, -1, -7);
                result.add(new net.minecraft.world.phys.AABB(
                        house.getX() - 8, house.getY() - 32, house.getZ() - 9,
                        house.getX() + 16, house.getY() + 14, house.getZ() + 11));
            }
        }
        return List.copyOf(result);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The flag is always written, but coordinates only when it is set, so reading must check
        // the flag first.
        output.putBoolean("LegendHomeSet", hasLegendHome);
        if (hasLegendHome) {
            output.putInt("LegendHomeX", legendHome.getX()); output.putInt("LegendHomeY", legendHome.getY()); output.putInt("LegendHomeZ", legendHome.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        hasLegendHome = input.getBooleanOr("LegendHomeSet", false);
        if (hasLegendHome) {
            // If the flag is true but a coordinate key is missing, the defaults 0, 64 and 0 are
            // used.
            legendHome = new BlockPos(input.getIntOr("LegendHomeX", 0), input.getIntOr("LegendHomeY", 64), input.getIntOr("LegendHomeZ", 0));
        }
    }

    @Override public String relationId() { return "hero_of_legend"; }
    @Override public String dialogNameKey() { return "entity.herogenesis.hero_of_legend"; }
    @Override public Identifier greetingDialog() { return Identifier.fromNamespaceAndPath("herogenesis", "legend/greet"); }
    @Override public boolean isMentor() { return false; }
    @Override public boolean supportsTrainerQuests() { return false; }
    @Override protected Component getTypeName() { return Component.translatable(dialogNameKey()); }

    public static boolean maySpeak(int alignment) { return alignment >= MINIMUM_TALK_ALIGNMENT; }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand clicks skip the alignment check, so a refusal notice is sent at most once per
        // click.
        if (hand != InteractionHand.MAIN_HAND) return super.mobInteract(player, hand);
        if (player instanceof ServerPlayer serverPlayer && !maySpeak(alignment(serverPlayer))) {
            HeroNetwork.notify(serverPlayer, NotificationPacket.Kind.DENY, "notification.herogenesis.legend_refuses");
            // Consuming the interaction here keeps the parent from opening dialog for a refused
            // player.
            return InteractionResult.SUCCESS_SERVER;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Damage is refused when the attacker or the direct source is a server player and no spar
        // is running; the notice goes only to the attacker from getEntity.
        if (!isSparring() && (source.getEntity() instanceof ServerPlayer || source.getDirectEntity() instanceof ServerPlayer)) {
            if (source.getEntity() instanceof ServerPlayer attacker) HeroNetwork.notify(attacker, NotificationPacket.Kind.DENY, "notification.herogenesis.legend_spar_only");
            return false;
        }
        return super.hurtServer(level, source, damage);
    }

    private static int alignment(ServerPlayer player) {
        // A one-element array lets the lambda write the result; with no capability present it
        // stays 0, which still passes maySpeak.
        int[] result = {0};
        player.getCapability(PlayerPowersProvider.CAPABILITY).ifPresent(capability -> result[0] = capability.alignment());
        return result[0];
    }

    @Override protected int abilityCooldownTicks() { return POWER_COOLDOWN_TICKS; }

    @Override
    public void startSpar(ServerPlayer player) {
        if (hasLegendHome && level() instanceof ServerLevel server) {
            // The arena is searched 11 blocks south of the home, and the challenger spot 4 blocks
            // east of the arena.
            BlockPos arena = findSafeStanding(server, legendHome.getX(), legendHome.getZ() + 11);
            BlockPos challenger = findSafeStanding(server, arena.getX() + 4, arena.getZ());
            // Both teleports happen only if the two spots are at least 2 blocks apart (squared 4);
            // otherwise neither moves, but the spar still starts below.
            if (arena.distSqr(challenger) >= 4.0D) {
                teleportTo(arena.getX() + 0.5D, arena.getY(), arena.getZ() + 0.5D);
                // The player is dismounted first so the teleport moves the player and not a
                // vehicle.
                player.stopRiding();
                player.teleportTo(challenger.getX() + 0.5D, challenger.getY(), challenger.getZ() + 0.5D);
            }
        }
        super.startSpar(player);
    }

    private BlockPos findSafeStanding(ServerLevel level, int preferredX, int preferredZ) {
        // Rings grow outward: radius 0 checks only the preferred column, and radius 1 its 8
        // neighbours, up to radius 6, or 169 columns in all.
        for (int radius = 0; radius <= 6; radius++) {
            for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
                // Interior cells were covered by smaller rings, so only cells on the ring's edge
                // are checked.
                if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                int x = preferredX + dx, z = preferredZ + dz;
                int y = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos feet = new BlockPos(x, y, z);
                // A spot needs a sturdy top face under the feet and no collision at the feet or in
                // the two blocks above them.
                if (level.getBlockState(feet.below()).isFaceSturdy(level, feet.below(), net.minecraft.core.Direction.UP)
                        && level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                        && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
                        && level.getBlockState(feet.above(2)).getCollisionShape(level, feet.above(2)).isEmpty()) return feet;
            }
        }
        // If no ring has a spot, the preferred column at the home's height is returned without any
        // check.
        return new BlockPos(preferredX, legendHome.getY(), preferredZ);
    }

    /**
     * nextPower is post-incremented, so each use passes a new counter value to LegendAbilities.
     */
    @Override protected void useSignaturePower(LivingEntity target) { LegendAbilities.use(this, target, nextPower++); }
    @Override protected void idlePowerFlourish() { LegendAbilities.idleFlourish(this); }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        // Every legend notifies on game ticks that are multiples of 30; the distance is rounded
        // and shown as at least 1.
        if (now % 30L == 0L) {
            for (ServerPlayer player : level.players()) {
                double distanceSq = distanceToSqr(player);
                if (distanceSq <= WARNING_RADIUS_SQ) HeroNetwork.notify(player, NotificationPacket.Kind.DENY, "notification.herogenesis.legend_nearby", String.valueOf(Math.max(1L, Math.round(Math.sqrt(distanceSq)))), directionKey(player));
            }
        }
        // The leash applies only while idle: home set, not sparring and no target; beyond 18
        // blocks it walks back at speed 0.9.
        if (hasLegendHome && !isSparring() && getTarget() == null && distanceToSqr(legendHome.getX() + 0.5D, legendHome.getY(), legendHome.getZ() + 0.5D) > HOME_RADIUS_SQ) {
            getNavigation().moveTo(legendHome.getX() + 0.5D, legendHome.getY(), legendHome.getZ() + 0.5D, 0.9D);
        }
    }

    private String directionKey(ServerPlayer player) {
        // The direction points from the player to the legend, and the longer axis wins, with ties
        // going to Z; e.g. dx 10, dz -3 gives east, and dx 5, dz -5 gives north.
        double dx = getX() - player.getX(), dz = getZ() - player.getZ();
        if (Math.abs(dx) > Math.abs(dz)) return dx >= 0 ? "direction.herogenesis.east" : "direction.herogenesis.west";
        return dz >= 0 ? "direction.herogenesis.south" : "direction.herogenesis.north";
    }
}
