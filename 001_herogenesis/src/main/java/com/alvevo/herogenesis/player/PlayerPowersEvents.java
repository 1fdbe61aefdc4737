/*
 * Ties the player powers capability to the player's lifecycle. It attaches the capability to each
 * player entity and copies it onto the new entity when a player is cloned. At login it rebuilds
 * derived effects and syncs the client, and at logout it records leaderboard data. On death
 * without keepInventory it drops stored gear artifacts, and on each server tick it runs passives
 * and artifact effects. Almost every handler goes through withPowers, so a player without the
 * capability is skipped silently. register must run once before these events fire; calling it
 * again would add each listener twice.
 */
package com.alvevo.herogenesis.player;

import com.alvevo.herogenesis.ability.AbilityExecutor;
import com.alvevo.herogenesis.alignmentworld.BountyService;
import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.item.GearArtifactMenuIntegration;
import com.alvevo.herogenesis.item.GearArtifactService;
import com.alvevo.herogenesis.leaderboard.LeaderboardData;
import com.alvevo.herogenesis.network.DefinitionsPacket;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.progression.AcquisitionService;
import com.alvevo.herogenesis.progression.AttributeProgression;
import com.alvevo.herogenesis.progression.XpService;
import com.alvevo.herogenesis.ritual.RitualHealthService;

import java.util.function.Consumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Forge-bus listeners for the powers capability.
 */
public final class PlayerPowersEvents {

    private PlayerPowersEvents() {}

    public static void register() {
        AttachCapabilitiesEvent.Entities.BUS.addListener(PlayerPowersEvents::onAttachCapabilities);
        EntityJoinLevelEvent.BUS.addListener(PlayerPowersEvents::onEntityJoinLevel);
        PlayerEvent.Clone.BUS.addListener(PlayerPowersEvents::onPlayerClone);
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(PlayerPowersEvents::onPlayerLoggedIn);
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(PlayerPowersEvents::onPlayerLoggedOut);
        LivingDropsEvent.BUS.addListener(PlayerPowersEvents::onLivingDrops);
        TickEvent.PlayerTickEvent.Post.BUS.addListener(PlayerPowersEvents::onPlayerTick);
    }

    /** Run {@code action} against the player's power capability, if present. */
    public static void withPowers(Player player, Consumer<PlayerPowers> action) {
        // ifPresent skips the action entirely when the capability is absent, for example after the
        // entity's capabilities have been invalidated.
        player.getCapability(PlayerPowersProvider.CAPABILITY).ifPresent(action::accept);
    }

    private static void onAttachCapabilities(AttachCapabilitiesEvent.Entities event) {
        // Each player entity, client or server side, gets its own provider. The provider is built
        // with that entity's registry access, which serves as the fallback for NBT serialization.
        if (event.getObject() instanceof Player player) {
            event.addCapability(PlayerPowersProvider.KEY, new PlayerPowersProvider(player.level().registryAccess()));
        }
    }

    private static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Player player) {
            // Runs on every level join, not only at login, so the gear menu integration is
            // installed on each entity instance the player gets.
            withPowers(player, powers -> GearArtifactMenuIntegration.install(player, powers));
        }
    }

    private static void onPlayerClone(PlayerEvent.Clone event) {
        // Capabilities of the entity being replaced must be revived to be readable here. They are
        // invalidated again once the copy is done.
        event.getOriginal().reviveCaps();
        withPowers(event.getOriginal(), oldPowers -> withPowers(event.getEntity(), newPowers -> {
            RegistryAccess registryAccess = event.getEntity().level().registryAccess();
            // Copies state by serializing the old backend and loading it into the new one, instead
            // of sharing the object between the two entities.
            newPowers.deserializeNBT(registryAccess, oldPowers.serializeNBT(registryAccess));
            Player clone = event.getEntity();
            // Derived effects are re-applied from the copied state, and only for a server player.
            if (clone instanceof ServerPlayer serverPlayer) {
                AttributeProgression.apply(serverPlayer, newPowers);
                RitualHealthService.apply(serverPlayer, newPowers);
                GearArtifactService.apply(serverPlayer, newPowers);
            }
        }));
        event.getOriginal().invalidateCaps();
    }

    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Definitions are sent first, ahead of every other step in this handler, including the
            // powers sync.
            HeroNetwork.sendToPlayer(DefinitionsPacket.fromRegistry(), player);
            withPowers(player, powers -> {
                GearArtifactMenuIntegration.install(player, powers);
                // Order matters here. An innate power rolled for a new player exists before xp,
                // attribute, ritual health and gear effects are computed. The single syncPowers
                // call comes after all of these changes, and the bounty claim is checked last.
                AcquisitionService.rollInnateIfNew(player, powers);
                XpService.afterScoreChange(player, powers);
                AttributeProgression.apply(player, powers);
                RitualHealthService.apply(player, powers);
                GearArtifactService.apply(player, powers);
                HeroNetwork.syncPowers(player, powers);
                BountyService.validateClaim(player, powers);
                // The intro notification is sent on every login until introSeen returns true.
                if (!powers.introSeen()) {
                    HeroNetwork.notify(player, NotificationPacket.Kind.OPEN_INTRO, "screen.herogenesis.intro");
                }
            });
        }
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The leaderboard entry is updated from the player's powers as they stand at logout.
            withPowers(player, powers -> LeaderboardData.get(player.level()).update(player, powers));
        }
    }

    private static void onLivingDrops(LivingDropsEvent event) {
        // With keepInventory on, artifacts stay in the capability, and onPlayerClone carries them
        // to the respawned entity.
        if (event.getEntity() instanceof ServerPlayer player && !player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            withPowers(player, powers -> {
                // Each stack taken from the capability becomes an item entity at the player's
                // position. It gets the default pickup delay and is added to the event's drop
                // list.
                for (ItemStack stack : powers.takeAllGearArtifacts()) {
                    ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack);
                    drop.setDefaultPickUpDelay();
                    event.getDrops().add(drop);
                }
            });
        }
    }

    private static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        // Runs only in the server-side Post phase. tickPassives runs whether or not the capability
        // exists; the artifact and sync steps need it.
        if (event.side() == LogicalSide.SERVER && event.player() instanceof ServerPlayer player) {
            AbilityExecutor.tickPassives(player);
            withPowers(player, powers -> {
                GearArtifactEffects.tick(player, powers);
                // A snapshot is sent only when consumeClientSyncRequest returns true, so this
                // handler sends at most one sync per player per tick.
                if (powers.consumeClientSyncRequest()) {
                    HeroNetwork.syncPowers(player, powers);
                }
            });
        }
    }
}
