package com.alvevo.herogenesis.ability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Server-side registry of time-frozen entities. A frozen {@link LivingEntity} is held at its freeze
 * point each tick until the duration elapses. On release a mob gets its AI back and, if it was
 * marked for death while frozen, is killed and credited to the recorded killer.
 */
public final class ChronoFreezeTracker {
    /** Damage multiplier for hits on frozen entities. */
    public static final float FROZEN_DAMAGE_MULTIPLIER = 3.0F;

    /**
     * hadAi records whether the mob had AI before freezing, so release does not give AI to mobs
     * that never had it.
     */
    private record FreezeData(LivingEntity entity, Vec3 anchor, boolean hadAi) {
    }

    private static final Map<UUID, FreezeData> frozen = new HashMap<>();
    /** Killer recorded for frozen entities marked to die on release. */
    private static final Map<UUID, Entity> pendingKill = new HashMap<>();

    private ChronoFreezeTracker() {
    }

    public static void freeze(ServerLevel level, LivingEntity entity, int durationTicks) {
        // A second freeze on an entity that is already frozen is ignored; it neither extends the
        // duration nor moves the anchor.
        if (frozen.containsKey(entity.getUUID())) return;
        boolean hadAi = entity instanceof Mob mob && !mob.isNoAi();
        if (entity instanceof Mob mob) mob.setNoAi(true);
        frozen.put(entity.getUUID(), new FreezeData(entity, entity.position(), hadAi));

        // The freeze is held each tick by teleporting back to the anchor and zeroing velocity;
        // hurtMarked pushes the movement to clients.
        EffectScheduler.repeat(1, 1, durationTicks, tick -> {
            FreezeData data = frozen.get(entity.getUUID());
            if (data == null || !entity.isAlive()) return;
            entity.teleportTo(data.anchor.x, data.anchor.y, data.anchor.z);
            entity.setDeltaMovement(Vec3.ZERO);
            entity.hurtMarked = true;
            // Keeps creepers from swelling and exploding while frozen.
            if (entity instanceof Creeper creeper) creeper.setSwellDir(-1);
            if (tick % 10 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, data.anchor.x, data.anchor.y + entity.getBbHeight() / 2.0F, data.anchor.z, 3, 0.3, 0.4, 0.3, 0.0);
            }
        });
        // Release is scheduled apart from the repeat task, on the same durationTicks.
        EffectScheduler.schedule(durationTicks, () -> release(entity));
    }

    /**
     * Mark a frozen entity for death on release, attributed to {@code killer}.
     * Only frozen entities are tracked; call is a no-op otherwise.
     */
    public static void markForDeathOnRelease(LivingEntity entity, @Nullable Entity killer) {
        // Marks are kept only for frozen entities, so release is the only place they are consumed.
        if (!frozen.containsKey(entity.getUUID())) return;
        pendingKill.put(entity.getUUID(), killer);
    }

    private static void release(LivingEntity entity) {
        FreezeData data = frozen.remove(entity.getUUID());
        // Data is null if clear() already ran; then AI is not touched again.
        if (data != null && entity instanceof Mob mob && data.hadAi()) {
            mob.setNoAi(false);
        }
        // Kill on release if the entity was marked, crediting the recorded killer.
        if (pendingKill.containsKey(entity.getUUID())) {
            Entity killer = pendingKill.remove(entity.getUUID());
            if (entity.isAlive() && entity.level() instanceof ServerLevel serverLevel) {
                // Float.MAX_VALUE is meant to get past any remaining health; the source chosen
                // below decides who is credited and drops.
                entity.hurtServer(serverLevel, killerSource(entity, killer), Float.MAX_VALUE);
            }
        }
    }

    /** Builds a damage source representing {@code killer}'s attack so credit/drops route correctly. */
    private static DamageSource killerSource(LivingEntity victim, @Nullable Entity killer) {
        DamageSources sources = victim.damageSources();
        if (killer instanceof Player player) return sources.playerAttack(player);
        if (killer instanceof LivingEntity living) return sources.mobAttack(living);
        // A killer that is null or not living gives an uncredited generic kill.
        return sources.genericKill();
    }

    public static boolean isFrozen(LivingEntity entity) {
        return frozen.containsKey(entity.getUUID());
    }

    /** Restores AI to every frozen mob and forgets all freezes and pending kills. */
    static void clear() {
        // Goes through the iterator so entries can be removed while looping; scheduled tasks find
        // no data afterwards and do nothing.
        Iterator<FreezeData> iterator = frozen.values().iterator();
        while (iterator.hasNext()) {
            FreezeData data = iterator.next();
            if (data.entity() instanceof Mob mob && data.hadAi()) {
                mob.setNoAi(false);
            }
            iterator.remove();
        }
        pendingKill.clear();
    }
}
