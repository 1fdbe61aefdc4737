/*
 * A server-side storm entity lives for a set number of ticks, lifting surface blocks into
 * falling-block debris that circles its axis, clearing random clusters of terrain to air and
 * finally flinging the debris outward. Each server tick refreshes the funnel height from clouds or
 * roofs, adopts or captures debris once, clears terrain inside a middle time window, moves each
 * held piece along its orbit, releases one piece every 28 ticks, and on expiry throws every
 * remaining piece and discards itself. Radius, height and duration are synced entity data.
 * Lifetime, minimum height, the debris list and the protected-house boxes are server fields shared
 * by these steps, and all block damage depends on the config switch.
 */
package com.alvevo.herogenesis.powerfx;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.entity.HeroOfLegendEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * Finite-duration physical storm that uproots nearby ground into orbiting debris.
 */
public class HeroTornado extends Entity {

    /**
     * Every captured block carries this tag. The owner tag appends this storm's UUID so that a
     * reloaded storm can find its own pieces again.
     */
    public static final String DEBRIS_TAG = "herogenesis_tornado_debris";
    /**
     * Nine column offsets: the centre and its eight neighbours. updateEnvironmentalHeight scales
     * them by the probe spacing, and five of the nine, (9 + 1) / 2, count as an open-sky majority.
     */
    private static final int[][] SKY_PROBES = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(HeroTornado.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_HEIGHT =
            SynchedEntityData.defineId(HeroTornado.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(HeroTornado.class, EntityDataSerializers.INT);

    /**
     * The tick count at which the storm expires. After a reload it holds the remaining ticks that
     * addAdditionalSaveData wrote.
     */
    private int lifetime = 20 * 8;
    /**
     * Floor for the funnel height under open sky. It also sets the fallback top, base Y plus this
     * value, when clouds are not visible.
     */
    private float minimumHeight = 16.0F;
    /**
     * Upper limit for the roof scans in ravageCeiling. It is rewritten on every height refresh.
     */
    private int environmentalTopY;
    /**
     * True when any of the nine probes fails to count as open sky, whether because of a roof, a
     * hidden sky or an unloaded chunk that was skipped.
     */
    private boolean ceilingObstructed;
    private final List<DebrisPiece> debris = new ArrayList<>();
    /**
     * One-shot flag, so adopting or capturing debris happens only on the first server tick.
     */
    private boolean debrisCaptured;
    /**
     * At expiry, releaseAllDebris(true) runs and then discard() leads to remove(), which calls
     * releaseAllDebris(false). This flag makes the second call return early, so the forceful throw
     * stands.
     */
    private boolean debrisReleased;
    private boolean terrainProtectionResolved;
    /**
     * Filled lazily by protectedTerrain on its first call and reused for the rest of the storm's
     * life.
     */
    private List<AABB> protectedTerrain = List.of();

    public HeroTornado(EntityType<? extends HeroTornado> type, Level level) {
        super(type, level);
        // With no physics and no gravity, the entity stays at its base point, which all orbit and
        // strike maths measure from.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * minimumHeight takes the requested height, so the requested height becomes the floor under
     * open sky. Height is resolved before addFreshEntity so the first synced value already
     * reflects the environment.
     */
    public static HeroTornado spawn(Level level, Vec3 base, float radius, float height, int durationTicks) {
        HeroTornado tornado = new HeroTornado(PowerFxEntities.TORNADO.get(), level);
        tornado.setPos(base.x, base.y, base.z);
        tornado.lifetime = durationTicks;
        tornado.minimumHeight = height;
        tornado.getEntityData().set(DATA_RADIUS, radius);
        tornado.getEntityData().set(DATA_HEIGHT, height);
        tornado.getEntityData().set(DATA_DURATION, durationTicks);
        if (level instanceof ServerLevel serverLevel) tornado.updateEnvironmentalHeight(serverLevel);
        level.addFreshEntity(tornado);
        return tornado;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults match the fallbacks in readAdditionalSaveData: radius 10, height 16, and
        // 160 ticks.
        builder.define(DATA_RADIUS, 10.0F);
        builder.define(DATA_HEIGHT, 16.0F);
        builder.define(DATA_DURATION, 20 * 8);
    }

    public float radius() { return this.getEntityData().get(DATA_RADIUS); }
    public float height() { return this.getEntityData().get(DATA_HEIGHT); }
    public float minimumHeight() { return minimumHeight; }
    public int duration() { return this.getEntityData().get(DATA_DURATION); }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // The height refreshes on tick 1 and then on ticks 4, 8, 12 and so on.
        if (tickCount == 1 || tickCount % 4 == 0) updateEnvironmentalHeight(serverLevel);
        // Adopt any surviving debris tagged for this storm before capturing new terrain.
        if (!debrisCaptured) {
            debrisCaptured = true;
            adoptOrCaptureTerrainDebris(serverLevel);
        }
        // With the default lifetime of 160 ticks, terrain is cleared on ticks 3 through 155.
        if (tickCount > 2 && tickCount < lifetime - 4) ravageTerrain(serverLevel);
        orbitDebris();
        // With a lifetime of 160, single releases happen on ticks 36, 64, 92 and 120. Tick 148
        // fails the check against 136, so four pieces leave one at a time before the bulk release
        // on tick 160.
        if (tickCount >= 12 * 3 && tickCount < lifetime - 24 && (tickCount - 12 * 3) % 28 == 0) {
            releaseOneDebris(serverLevel);
        }
        if (tickCount >= lifetime) {
            releaseAllDebris(true);
            this.discard();
        }
    }

    private void adoptOrCaptureTerrainDebris(ServerLevel level) {
        // Searches a box reaching radius + 8 sideways and height + 8 vertically around the base
        // point, and keeps only blocks carrying this storm's owner tag.
        List<FallingBlockEntity> existing = level.getEntitiesOfClass(FallingBlockEntity.class,
                new AABB(position(), position()).inflate(radius() + 8.0F, height() + 8.0F, radius() + 8.0F),
                candidate -> candidate.entityTags().contains(debrisOwnerTag()));
        for (int index = 0; index < existing.size(); index++) {
            FallingBlockEntity block = existing.get(index);
            block.setNoGravity(true);
            // Adopted pieces use their current position as the orbit origin, so they rise from
            // where they are now. Their list index sets their phase and fractions.
            debris.add(debrisPiece(block, block.position(), block.getBlockState(), index));
        }
        // New terrain is captured only when nothing was adopted, so a reloaded storm does not
        // double its debris.
        if (debris.isEmpty()) captureTerrainDebris(level);
    }

    private void captureTerrainDebris(ServerLevel level) {
        if (!HeroGenesisConfig.allowBlockDamage()) return;
        // Radius 10 gives 20, which is clamped up to 32. Radius 40 gives 80, which is clamped down
        // to 64. Attempts stop at 14 times the target, for example 448.
        int wanted = Mth.clamp(Math.round(radius() * 2.0F), 32, 64);
        RandomSource random = level.getRandom();
        Set<BlockPos> used = new HashSet<>();
        List<AABB> protectedHouses = protectedTerrain(level);

        for (int attempt = 0; attempt < wanted * 14 && debris.size() < wanted; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Sample between 24% and 90% of the radius.
            double distance = radius() * (0.24 + random.nextDouble() * 0.66);
            int x = Mth.floor(getX() + Math.cos(angle) * distance);
            int z = Mth.floor(getZ() + Math.sin(angle) * distance);
            BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, Mth.floor(getY()), z));
            // The heightmap position is the first free space above the surface, ignoring leaves,
            // so the block below it is the top solid block.
            BlockPos source = surface.below();
            // used.add returns false when a column has already been hit, so the same block is
            // never tried twice.
            if (!used.add(source) || isProtected(source, protectedHouses)) continue;
            BlockState state = level.getBlockState(source);
            if (!canLift(level, source, state)) continue;

            FallingBlockEntity block = FallingBlockEntity.fall(level, source, state);
            block.setNoGravity(true);
            block.setDeltaMovement(Vec3.ZERO);
            block.addTag(DEBRIS_TAG);
            block.addTag(debrisOwnerTag());
            // Lifts the new entity 0.65 above its old cell. This position becomes the origin that
            // orbitDebris lerps away from.
            block.setPos(block.getX(), block.getY() + 0.65, block.getZ());
            // Index is taken before adding, so indices run 0, 1, 2 and so on, and each piece gets
            // distinct orbit parameters.
            int index = debris.size();
            debris.add(debrisPiece(block, block.position(), state, index));
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    block.getX(), block.getY(), block.getZ(), 9, 0.34, 0.28, 0.34, 0.07);
        }
        if (!debris.isEmpty()) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
                    SoundSource.WEATHER, 2.7F, 0.48F);
        }
    }

    private void ravageTerrain(ServerLevel level) {
        if (!HeroGenesisConfig.allowBlockDamage()) return;
        RandomSource random = level.getRandom();
        // Radius 10 gives round(4.6) = 5, which is clamped up to 7 strikes. Radius 30 gives 14.
        int strikeBudget = Mth.clamp(Math.round(radius() * 0.46F), 7, 14);
        int destroyedBlocks = 0;
        // Blocks may be cleared from 3 below the base up to 90% of the funnel height.
        int minY = Mth.floor(getY()) - 3;
        int maxY = Mth.floor(getY() + height() * 0.9F);
        List<AABB> protectedHouses = protectedTerrain(level);

        for (int strike = 0; strike < strikeBudget; strike++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Taking the square root of a uniform value spreads strikes evenly over the disc's
            // area instead of bunching them near the centre.
            double distance = Math.sqrt(random.nextDouble()) * radius();
            int worldX = Mth.floor(getX() + Math.cos(angle) * distance);
            int worldZ = Mth.floor(getZ() + Math.sin(angle) * distance);
            BlockPos probe = new BlockPos(worldX, minY, worldZ);
            // Columns in unloaded chunks are skipped rather than read.
            if (!level.hasChunkAt(probe)) continue;

            // Y of the top motion-blocking block in the column. Columns whose top lies below the
            // band are skipped.
            int topY = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, probe).getY() - 1;
            if (topY < minY) continue;
            // The cluster centre sits 0 to 6 blocks below the lower of the surface and the band
            // top.
            int centerY = Math.min(topY, maxY) - random.nextInt(7);
            // The chance of radius 2 is 0.12. Radius 1 has 0.88 × 0.48 ≈ 0.42, and radius 0 the
            // remaining ≈ 0.46.
            int clusterRadius = random.nextFloat() < 0.12F ? 2 : (random.nextFloat() < 0.48F ? 1 : 0);
            int verticalRadius = 1 + random.nextInt(3);

            for (int x = -clusterRadius; x <= clusterRadius; x++) {
            for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int z = -clusterRadius; z <= clusterRadius; z++) {
                double worldDx = worldX + x + 0.5 - getX();
                double worldDz = worldZ + z + 0.5 - getZ();
                // Keeps only cells whose centres lie inside the storm's circle.
                if (worldDx * worldDx + worldDz * worldDz > radius() * radius()) continue;
                // Gives a rounded footprint. Radius 1 allows x² + z² ≤ 2, the full 3×3. Radius 2
                // allows ≤ 5, so it keeps (2,1) but drops the corner (2,2).
                if (x * x + z * z > clusterRadius * clusterRadius + 1) continue;
                if (random.nextFloat() > 0.76F) continue;
                BlockPos pos = new BlockPos(worldX + x, centerY + y, worldZ + z);
                if (pos.getY() < minY || pos.getY() > maxY || isProtected(pos, protectedHouses)) continue;
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || !state.getFluidState().isEmpty() || !canRavage(level, pos, state)) continue;

                if (random.nextFloat() < 0.24F) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                            7, 0.42, 0.38, 0.42, 0.14);
                }
                // Blocks are replaced with air directly, so nothing drops.
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                destroyedBlocks++;
            }
            }
            }
        }

        // When the sky is obstructed, roof strikes add to the same destroyed count that triggers
        // the effects.
        if (ceilingObstructed) destroyedBlocks += ravageCeiling(level, random, protectedHouses);
        // Smoke and sound play only on ticks divisible by 8, and only when something broke this
        // tick.
        if (destroyedBlocks > 0 && tickCount % 8 == 0) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.4, getZ(),
                    22, radius() * 0.72, 0.70, radius() * 0.72, 0.10);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.WITHER_BREAK_BLOCK, SoundSource.WEATHER,
                    2.8F, 0.54F + level.getRandom().nextFloat() * 0.12F);
        }
    }

    /**
     * Resolves the funnel height from the visible cloud layer, or from the nearest roof
     * when most sky probes around the storm are covered.
     */
    private void updateEnvironmentalHeight(ServerLevel level) {
        int baseY = Mth.floor(getY());
        int maximumTop = level.getMaxY() - 8;
        // Capped at 8 below the world top, like every other top used here.
        int fallbackTop = Math.min(maximumTop, Mth.ceil(getY() + minimumHeight));
        int cloudColor = level.environmentAttributes().getValue(EnvironmentAttributes.CLOUD_COLOR, position());
        float cloudHeight = level.environmentAttributes().getValue(EnvironmentAttributes.CLOUD_HEIGHT, position());
        // Clouds count only when their colour has non-zero alpha and their height is finite.
        boolean visibleClouds = ARGB.alpha(cloudColor) > 0 && Float.isFinite(cloudHeight);
        // A cloud layer at 192 over a base of 64 gives 192. A layer below base + 4 is raised to
        // base + 4.
        int atmosphereTop = visibleClouds
                ? Mth.clamp(Mth.ceil(cloudHeight), baseY + 4, maximumTop)
                : fallbackTop;
        environmentalTopY = atmosphereTop;

        // Radius 10 gives floor(2.2) = 2, and radius 20 gives 4. The clamp keeps the spacing
        // between 2 and 5 blocks.
        int probeSpacing = Mth.clamp(Mth.floor(radius() * 0.22F), 2, 5);
        int openSky = 0;
        int closestRoofY = Integer.MAX_VALUE;
        for (int[] probe : SKY_PROBES) {
            int x = Mth.floor(getX()) + probe[0] * probeSpacing;
            int z = Mth.floor(getZ()) + probe[1] * probeSpacing;
            BlockPos eye = new BlockPos(x, baseY + 2, z);
            if (!level.hasChunkAt(eye)) continue;
            // Roof scans start 3 above the base, so the ground the storm stands on is not taken as
            // a ceiling.
            BlockPos roof = findFirstCeiling(level, x, z, baseY + 3, atmosphereTop);
            if (roof != null) closestRoofY = Math.min(closestRoofY, roof.getY());
            else if (level.canSeeSky(eye)) openSky++;
        }

        ceilingObstructed = openSky < SKY_PROBES.length;
        float resolvedHeight;
        // Needs at least 5 open probes. If no probe found a roof at all, for example when the
        // probes were unloaded or their sky was hidden, the cloud or fallback top is used as well.
        if (openSky >= (SKY_PROBES.length + 1) / 2 || closestRoofY == Integer.MAX_VALUE) {
            // Never lower than minimumHeight in the open case.
            resolvedHeight = Math.max(minimumHeight, atmosphereTop - (float) getY());
        } else {
            // Mostly covered: stop the funnel just above the nearest roof.
            resolvedHeight = Math.max(4.0F, closestRoofY + 0.75F - (float) getY());
        }
        // Both branches are capped so the funnel top stays 8 below the world top, and the final
        // value is never below 4.
        resolvedHeight = Math.min(resolvedHeight, maximumTop - (float) getY());
        getEntityData().set(DATA_HEIGHT, Math.max(4.0F, resolvedHeight));
    }

    private int ravageCeiling(ServerLevel level, RandomSource random, List<AABB> protectedHouses) {
        if (!HeroGenesisConfig.allowBlockDamage()) return 0;
        int destroyed = 0;
        int baseY = Mth.floor(getY());
        // Radius 10 gives round(2.8) = 3, which is clamped up to 4 strikes. The upper limit is 9.
        int strikes = Mth.clamp(Math.round(radius() * 0.28F), 4, 9);
        for (int strike = 0; strike < strikes; strike++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Strikes land within 92% of the radius, spread evenly over the area.
            double distance = Math.sqrt(random.nextDouble()) * radius() * 0.92;
            int centerX = Mth.floor(getX() + Math.cos(angle) * distance);
            int centerZ = Mth.floor(getZ() + Math.sin(angle) * distance);
            BlockPos roof = findFirstCeiling(level, centerX, centerZ, baseY + 3, environmentalTopY);
            if (roof == null) continue;

            int clusterRadius = random.nextFloat() < 0.35F ? 1 : 0;
            int upwardDepth = 1 + random.nextInt(3);
            for (int x = -clusterRadius; x <= clusterRadius; x++) {
            // Each cluster reaches from one block below the found roof block up to 1 to 3 blocks
            // above it.
            for (int y = -1; y <= upwardDepth; y++) {
            for (int z = -clusterRadius; z <= clusterRadius; z++) {
                // Uses the same rounded-footprint test as ravageTerrain, with a 78% chance for
                // each cell.
                if (x * x + z * z > clusterRadius * clusterRadius + 1 || random.nextFloat() > 0.78F) continue;
                BlockPos pos = roof.offset(x, y, z);
                if (isProtected(pos, protectedHouses)) continue;
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || !state.getFluidState().isEmpty() || !canRavage(level, pos, state)) continue;
                if (random.nextFloat() < 0.38F) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                            pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5,
                            9, 0.45, 0.20, 0.45, 0.18);
                }
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                destroyed++;
            }
            }
            }
        }
        return destroyed;
    }

    private static BlockPos findFirstCeiling(ServerLevel level, int x, int z, int startY, int topY) {
        // The scan includes both ends and never goes above the world's top block or below its
        // bottom.
        int stop = Math.min(topY, level.getMaxY() - 1);
        for (int y = Math.max(startY, level.getMinY()); y <= stop; y++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            // Blocks without a collision shape, such as grass and flowers, do not count as a
            // ceiling.
            if (!state.isAir() && state.getFluidState().isEmpty() && !state.getCollisionShape(level, pos).isEmpty()) {
                return pos;
            }
        }
        return null;
    }

    private List<AABB> protectedTerrain(ServerLevel level) {
        if (!terrainProtectionResolved) {
            terrainProtectionResolved = true;
            // Resolved once, with radius + 3 taken at the first call. Later changes to radius or
            // height do not update the boxes.
            protectedTerrain = HeroOfLegendEntity.protectedHousesDuringSpar(
                    level, this.position(), radius() + 3.0F);
        }
        return protectedTerrain;
    }

    /**
     * Phases step by about 2.4 radians for each index. orbitFraction is ((i × 7) mod 13) / 12, so
     * indices 0, 1 and 2 give 0, 7/12 and 1/12. heightFraction is 0.18 plus 0.62 times ((i × 5)
     * mod 11) / 10, giving 0.18, 0.49 and 0.80.
     */
    private static DebrisPiece debrisPiece(FallingBlockEntity entity, Vec3 origin, BlockState state, int index) {
        return new DebrisPiece(entity, origin, state,
                index * 2.39996F,
                ((index * 7) % 13) / 12.0F,
                0.18F + (((index * 5) % 11) / 10.0F) * 0.62F);
    }

    private String debrisOwnerTag() {
        // The storm's UUID makes this tag unique per storm. Because the entity's UUID is saved
        // with it, the tag still matches after a reload.
        return DEBRIS_TAG + '_' + getStringUUID();
    }

    private void orbitDebris() {
        for (int i = 0; i < debris.size(); i++) {
            DebrisPiece piece = debris.get(i);
            if (piece.released || piece.entity.isRemoved()) continue;
            // Piece i starts moving after 1 + 1.6i ticks and takes 22 to 31 ticks to arrive. Piece
            // 0 is fully in orbit by tick 23. Piece 5 starts after 9 ticks, takes 25, and arrives
            // by tick 34.
            float rise = Mth.clamp((tickCount - 1.0F - i * 1.6F) / (22.0F + (i % 4) * 3.0F), 0.0F, 1.0F);
            double targetY = getY() + 0.8 + height() * piece.heightFraction;
            double widening = 0.62 + piece.heightFraction * 0.55;
            // Higher pieces orbit wider, with widening from 0.62 to about 1.06, and faster, with
            // speed from 0.092 to about 0.118.
            double orbitRadius = 0.9 + radius() * (0.16 + piece.orbitFraction * 0.48) * widening;
            double speed = 0.092 + piece.heightFraction * 0.032;
            double angle = piece.phase + tickCount * speed;
            double orbitX = getX() + Math.cos(angle) * orbitRadius;
            double orbitZ = getZ() + Math.sin(angle) * orbitRadius;
            double x = Mth.lerp(rise, piece.origin.x, orbitX);
            // A sine term adds up to ±0.22 of vertical bob to each piece, offset by its phase.
            double y = Mth.lerp(rise, piece.origin.y, targetY) + Math.sin(tickCount * 0.12 + piece.phase) * 0.22;
            double z = Mth.lerp(rise, piece.origin.z, orbitZ);
            piece.entity.setNoGravity(true);
            piece.entity.setPos(x, y, z);
            // The velocity is set along the tangent of the orbit angle, so the reported motion
            // follows the circling path even though the position is set directly.
            piece.entity.setDeltaMovement(-Math.sin(angle) * 0.14, 0.015, Math.cos(angle) * 0.14);
        }
    }

    private void releaseOneDebris(ServerLevel level) {
        // Picks the first piece in list order that is neither released nor removed, so pieces
        // leave in the order they were captured.
        for (DebrisPiece piece : debris) {
            if (!piece.released && !piece.entity.isRemoved()) {
                release(piece, true);
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, piece.state),
                        piece.entity.getX(), piece.entity.getY(), piece.entity.getZ(),
                        18, 0.55, 0.50, 0.55, 0.13);
                level.playSound(null, piece.entity.getX(), piece.entity.getY(), piece.entity.getZ(),
                        SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), SoundSource.WEATHER,
                        1.8F, 0.72F + level.getRandom().nextFloat() * 0.18F);
                return;
            }
        }
    }

    private void releaseAllDebris(boolean forceful) {
        if (debrisReleased) return;
        debrisReleased = true;
        for (DebrisPiece piece : debris) {
            if (!piece.released && !piece.entity.isRemoved()) release(piece, forceful);
        }
    }

    private void release(DebrisPiece piece, boolean forceful) {
        piece.released = true;
        piece.entity.setNoGravity(false);
        // Restores gravity and passes 4.0 and 18 for a forceful throw, or 2.0 and 10 for a gentle
        // one, to setHurtsEntities.
        piece.entity.setHurtsEntities(forceful ? 4.0F : 2.0F, forceful ? 18 : 10);
        Vec3 flat = piece.entity.position().subtract(this.position()).multiply(1.0, 0.0, 1.0);
        // Pushes the piece horizontally away from the axis. A piece sitting almost exactly on the
        // axis uses its phase angle as the direction instead.
        Vec3 outward = flat.lengthSqr() < 0.001 ? new Vec3(Math.cos(piece.phase), 0.0, Math.sin(piece.phase)) : flat.normalize();
        // The tangent is the outward vector rotated 90° about the vertical, which adds spin to the
        // throw.
        Vec3 tangent = new Vec3(-outward.z, 0.0, outward.x);
        double outwardSpeed = forceful ? 0.78 : 0.16;
        double tangentSpeed = forceful ? 0.34 : 0.20;
        double lift = forceful ? 0.30 : 0.06;
        piece.entity.setDeltaMovement(outward.scale(outwardSpeed).add(tangent.scale(tangentSpeed)).add(0.0, lift, 0.0));
    }

    /**
     * Only solid, breakable blocks without block entities that are not ores or storage blocks can
     * become debris.
     */
    private static boolean canLift(ServerLevel level, BlockPos pos, BlockState state) {
        return !state.isAir()
                && state.getFluidState().isEmpty()
                && !state.getCollisionShape(level, pos).isEmpty()
                && state.getDestroySpeed(level, pos) >= 0.0F
                && !state.hasBlockEntity()
                && !state.is(Tags.Blocks.ORES)
                && !state.is(Tags.Blocks.STORAGE_BLOCKS);
    }

    private static boolean canRavage(ServerLevel level, BlockPos pos, BlockState state) {
        // Looser than canLift: it has no collision or tag checks, so plants and ores can be
        // cleared. Callers check for fluids themselves.
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0.0F && !state.hasBlockEntity();
    }

    private static boolean isProtected(BlockPos pos, List<AABB> protectedHouses) {
        // Membership is tested at the block's centre point.
        Vec3 center = Vec3.atCenterOf(pos);
        for (AABB house : protectedHouses) if (house.contains(center)) return true;
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // A server-side removal, such as unloading or a kill, drops the held pieces gently, unless
        // they were already released at expiry.
        if (!level().isClientSide()) releaseAllDebris(false);
        super.remove(reason);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Reading sets lifetime to the remaining ticks that were saved, and the duration data
        // matches it.
        lifetime = input.getIntOr("HgRemainingTicks", 20 * 8);
        minimumHeight = input.getFloatOr("HgMinimumHeight", 16.0F);
        getEntityData().set(DATA_RADIUS, input.getFloatOr("HgRadius", 10.0F));
        getEntityData().set(DATA_HEIGHT, input.getFloatOr("HgHeight", 16.0F));
        getEntityData().set(DATA_DURATION, lifetime);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // At least 1 is saved, so a storm saved at or past expiry still reaches the expiry branch
        // after loading. The debris is not saved and is found again through the owner tag.
        output.putInt("HgRemainingTicks", Math.max(1, lifetime - tickCount));
        output.putFloat("HgMinimumHeight", minimumHeight);
        output.putFloat("HgRadius", radius());
        output.putFloat("HgHeight", height());
    }

    /**
     * Holds one orbiting block together with its launch origin and its fixed orbit parameters,
     * which come from its index.
     */
    private static final class DebrisPiece {
        private final FallingBlockEntity entity;
        private final Vec3 origin;
        private final BlockState state;
        private final float phase;
        private final float orbitFraction;
        private final float heightFraction;
        /**
         * Set once by release. After that, orbitDebris and the release methods skip the piece.
         */
        private boolean released;

        private DebrisPiece(FallingBlockEntity entity, Vec3 origin, BlockState state,
                            float phase, float orbitFraction, float heightFraction) {
            this.entity = entity;
            this.origin = origin;
            this.state = state;
            this.phase = phase;
            this.orbitFraction = orbitFraction;
            this.heightFraction = heightFraction;
        }
    }
}
