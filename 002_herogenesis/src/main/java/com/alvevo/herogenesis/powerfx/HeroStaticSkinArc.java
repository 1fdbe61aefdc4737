/*
 * A brief visual arc from a defender to an attacker. spawn measures the line between points on the
 * two bodies, places the entity at the defender's end, and syncs a unit direction and a length.
 * impactPosition rebuilds the far end from those values. Each server tick uses them to play two
 * sounds once and send sparks at the source, midpoint and impact, and the entity discards itself
 * after LIFETIME ticks. It cannot be damaged and saves nothing extra.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Short-lived defensive arc from a defender to its attacker. It syncs the arc's direction
 * and length and plays the sounds and particles on the server.
 */
public final class HeroStaticSkinArc extends Entity {
    public static final int LIFETIME = 14;
    private static final EntityDataAccessor<Float> DATA_DIR_X =
            SynchedEntityData.defineId(HeroStaticSkinArc.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_Y =
            SynchedEntityData.defineId(HeroStaticSkinArc.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_Z =
            SynchedEntityData.defineId(HeroStaticSkinArc.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_LENGTH =
            SynchedEntityData.defineId(HeroStaticSkinArc.class, EntityDataSerializers.FLOAT);

    public HeroStaticSkinArc(EntityType<? extends HeroStaticSkinArc> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static HeroStaticSkinArc spawn(Level level, LivingEntity defender, LivingEntity attacker) {
        // Aim points are at 58% of the defender's height and 55% of the attacker's, so the arc
        // lands slightly lower on the attacker than it starts on the defender.
        Vec3 source = defender.position().add(0.0, defender.getBbHeight() * 0.58, 0.0);
        Vec3 target = attacker.position().add(0.0, attacker.getBbHeight() * 0.55, 0.0);
        Vec3 delta = target.subtract(source);
        // The length is floored at 0.25, so a near-zero gap still yields a visible arc.
        float length = (float) Math.max(0.25, delta.length());
        // Dividing by length instead of normalizing keeps direction * length equal to the real
        // delta whenever the gap exceeds 0.25; e.g. delta (3,0,4) gives length 5 and direction
        // (0.6,0,0.8). Coincident points fall back to +Z.
        Vec3 direction = delta.lengthSqr() > 1.0e-6 ? delta.scale(1.0 / length) : new Vec3(0.0, 0.0, 1.0);

        HeroStaticSkinArc arc = new HeroStaticSkinArc(PowerFxEntities.STATIC_SKIN_ARC.get(), level);
        arc.setPos(source.x, source.y, source.z);
        arc.getEntityData().set(DATA_DIR_X, (float) direction.x);
        arc.getEntityData().set(DATA_DIR_Y, (float) direction.y);
        arc.getEntityData().set(DATA_DIR_Z, (float) direction.z);
        arc.getEntityData().set(DATA_LENGTH, length);
        level.addFreshEntity(arc);
        return arc;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults describe a 2-block arc along +Z.
        builder.define(DATA_DIR_X, 0.0f);
        builder.define(DATA_DIR_Y, 0.0f);
        builder.define(DATA_DIR_Z, 1.0f);
        builder.define(DATA_LENGTH, 2.0f);
    }

    public Vec3 direction() {
        Vec3 direction = new Vec3(
                getEntityData().get(DATA_DIR_X),
                getEntityData().get(DATA_DIR_Y),
                getEntityData().get(DATA_DIR_Z));
        // Normalizes again because the synced floats may hold defaults or a short vector; a
        // near-zero vector falls back to +Z, as spawn does.
        return direction.lengthSqr() > 1.0e-6 ? direction.normalize() : new Vec3(0.0, 0.0, 1.0);
    }

    public float arcLength() {
        return getEntityData().get(DATA_LENGTH);
    }

    /**
     * Rebuilt from synced values on every call, so client and server compute the same point.
     */
    public Vec3 impactPosition() {
        return position().add(direction().scale(arcLength()));
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        Vec3 source = position();
        Vec3 impact = impactPosition();
        // The sounds play only when tickCount is 1, one at each end of the arc.
        if (tickCount == 1) {
            level.playSound(null, source.x, source.y, source.z, SoundEvents.LIGHTNING_BOLT_IMPACT,
                    SoundSource.PLAYERS, 0.85f, 1.85f);
            level.playSound(null, impact.x, impact.y, impact.z, SoundEvents.TRIDENT_HIT,
                    SoundSource.PLAYERS, 0.65f, 1.55f);
        }
        // Particles go out when tickCount is 2, 4, 6 and 8, four bursts in all; the midpoint lies
        // 55% of the way from source to impact.
        if (tickCount <= 8 && tickCount % 2 == 0) {
            Vec3 mid = source.lerp(impact, 0.55);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, source.x, source.y, source.z,
                    9, 0.38, 0.52, 0.38, 0.04);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, mid.x, mid.y, mid.z,
                    5, 0.18, 0.18, 0.18, 0.02);
            level.sendParticles(ParticleTypes.END_ROD, impact.x, impact.y, impact.z,
                    4, 0.16, 0.16, 0.16, 0.04);
        }
        // Discarding at 14 leaves several quiet ticks after the last particle burst.
        if (tickCount >= LIFETIME) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
