/*
 * Holds living entities in place for a set number of ticks and tracks which are frozen in a static
 * map keyed by UUID. freeze records the entity, its position and whether it was a mob with AI on,
 * then turns mob AI off. It schedules a repeating task on EffectScheduler that snaps the entity
 * back to that anchor and zeroes its motion, plus a delayed release that restores AI. isFrozen
 * reads the same map, and clear empties it while restoring AI.
 */
package com.alvevo.herogenesis.ability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class ChronoFreezeTracker {
    /** Damage multiplier for frozen entities. */
    public static final float FROZEN_DAMAGE_MULTIPLIER = 3.0F;

    private record FreezeData(LivingEntity entity, Vec3 anchor, boolean hadAi) {
    }

    private static final Map<UUID, FreezeData> frozen = new HashMap<>();

    private ChronoFreezeTracker() {
    }

    public static void freeze(ServerLevel level, LivingEntity target, int durationTicks) {
        // A second freeze on an already-frozen entity is ignored. It neither extends the duration
        // nor records hadAi again from the AI that this class already switched off.
        if (frozen.containsKey(target.getUUID())) {
            return;
        }
        boolean hadAi = target instanceof Mob mob && !mob.isNoAi();
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
        frozen.put(target.getUUID(), new FreezeData(target, target.position(), hadAi));
        EffectScheduler.repeat(1, 1, durationTicks, tick -> {
            FreezeData data = frozen.get(target.getUUID());
            // The repeating task outlives an early release or clear, so it checks the map and
            // stops acting once the entry is gone or the entity has died.
            if (data == null || !target.isAlive()) {
                return;
            }
            target.teleportTo(data.anchor().x, data.anchor().y, data.anchor().z);
            target.setDeltaMovement(Vec3.ZERO);
            // Marks the entity so its zeroed motion is sent to clients, keeping the frozen entity
            // visually still.
            target.hurtMarked = true;
            if (tick % 10 == 0) {
                level.sendParticles(ParticleTypes.END_ROD,
                        data.anchor().x, data.anchor().y + target.getBbHeight() / 2.0F,
                        data.anchor().z, 3, 0.3D, 0.4D, 0.3D, 0.0D);
            }
        });
        EffectScheduler.schedule(durationTicks, () -> release(target));
    }

    private static void release(LivingEntity target) {
        FreezeData data = frozen.remove(target.getUUID());
        // AI is switched back on only for mobs that had it before the freeze. A release after
        // clear finds no entry and does nothing.
        if (data != null && target instanceof Mob mob && data.hadAi()) {
            mob.setNoAi(false);
        }
    }

    public static boolean isFrozen(LivingEntity target) {
        return frozen.containsKey(target.getUUID());
    }

    static void clear() {
        for (FreezeData data : frozen.values()) {
            if (data.entity() instanceof Mob mob && data.hadAi()) {
                mob.setNoAi(false);
            }
        }
        frozen.clear();
    }
}
