/*
 * Decides, once per village, whether a hero trainer appears when a player is found inside that
 * village. A per-player tick listener samples each server player's position every 200 of that
 * player's own ticks and looks up the village structure there. It then uses TrainerVillageData to
 * claim the village by its start-chunk key. Only the first claim goes on to a 40% roll, and a
 * successful roll places a trainer beside the player, tells them in chat and grants an
 * advancement.
 */
package com.alvevo.herogenesis.entity;

import com.mojang.logging.LogUtils;
import com.alvevo.herogenesis.progression.AdvancementHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;

/**
 * Rolls for Hero Trainers in villages. A village is rolled exactly once, the first time a
 * player is inside it — wandering within the village never spawns a second trainer.
 */
public final class TrainerSpawner {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** How often each player's position is checked. */
    private static final int CHECK_INTERVAL_TICKS = 200;
    /** Chance a given village has a trainer at all. */
    private static final double SPAWN_CHANCE = 0.4;

    private TrainerSpawner() {
    }

    public static void register() {
        TickEvent.PlayerTickEvent.Post.BUS.addListener(TrainerSpawner::onPlayerTick);
    }

    private static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        // Uses each player's own tickCount, so different players are checked on different ticks
        // rather than together.
        if (!(event.player() instanceof ServerPlayer player) || player.tickCount % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        StructureStart village = level.structureManager()
                .getStructureWithPieceAt(player.blockPosition(), StructureTags.VILLAGE);
        if (!village.isValid()) {
            return;
        }
        TrainerVillageData data = TrainerVillageData.get(level);
        // The village is marked before the chance roll, so a failed roll also uses it up and it is
        // never rolled again.
        if (!data.markRolled(village.getChunkPos().pack())) {
            return;
        }
        // nextDouble lies in [0, 1), so only values below 0.4 spawn: 0.39 spawns and 0.4 does not.
        if (level.getRandom().nextDouble() >= SPAWN_CHANCE) {
            LOGGER.info("Village at {} rolled no trainer", village.getChunkPos());
            return;
        }
        spawnTrainer(level, player);
    }

    private static void spawnTrainer(ServerLevel level, ServerPlayer player) {
        HeroTrainerEntity trainer = HeroEntities.HERO_TRAINER.get().create(level, EntitySpawnReason.EVENT);
        if (trainer == null) {
            return;
        }
        // The trainer is placed on the surface 3 blocks east and south of the player, with no
        // collision or solidity check.
        BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                player.blockPosition().offset(3, 0, 3));
        trainer.snapTo(ground.getX() + 0.5D, ground.getY(), ground.getZ() + 0.5D,
                level.getRandom().nextFloat() * 360.0F, 0.0F);
        trainer.finalizeSpawn(level, level.getCurrentDifficultyAt(ground), EntitySpawnReason.EVENT, null);
        level.addFreshEntity(trainer);

        // The variant name is a nested translatable component, so the client localises both the
        // sentence and the variant.
        player.sendSystemMessage(Component.translatable("chat.herogenesis.trainer_arrives",
                Component.translatable(trainer.variant().translationKey())).withStyle(ChatFormatting.GOLD));
        AdvancementHelper.grant(player, "trainer/mentor_found");
        LOGGER.info("Hero Trainer ({}) settled in the village near {}", trainer.variant().id(), ground);
    }
}
