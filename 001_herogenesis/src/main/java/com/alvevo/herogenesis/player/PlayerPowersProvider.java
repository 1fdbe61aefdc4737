/*
 * Makes a player's PlayerPowers reachable through Forge's capability lookup and saves it with the
 * entity's NBT. Each provider creates one backend and exposes it through one LazyOptional, so
 * every lookup on that entity returns the same instance. Serialization is delegated to the
 * backend. When the caller passes no registry provider, the one captured at construction is used.
 */
package com.alvevo.herogenesis.player;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

/**
 * Exposes a {@link PlayerPowers} through the capability system and serializes it to player NBT.
 *
 * <p>The provider owns the {@link LazyOptional} surface and delegates all state to a single
 * long-lived {@link PlayerPowers} instance.
 */
public final class PlayerPowersProvider implements ICapabilitySerializable<CompoundTag> {

    /**
     * Capability handle used by getCapability and by PlayerPowersEvents.withPowers to find the
     * backend.
     */
    public static final Capability<PlayerPowers> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<PlayerPowers>() { });

    /**
     * Key under which the provider is attached to each player, and so under which its NBT is
     * stored.
     */
    public static final Identifier KEY = Identifier.fromNamespaceAndPath("herogenesis", "powers");

    private final PlayerPowers backend = new PlayerPowers();
    /**
     * Built once and returned for every matching query, so all callers share the backend.
     */
    private final LazyOptional<PlayerPowers> optional = LazyOptional.of(() -> backend);
    private final HolderLookup.Provider registryAccess;

    public PlayerPowersProvider(HolderLookup.Provider registryAccess) {
        this.registryAccess = registryAccess;
    }

    public PlayerPowers powers() {
        return backend;
    }

    @Override
    public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // orEmpty returns the optional only when cap is CAPABILITY and returns an empty one for
        // any other capability. The side argument is ignored.
        return CAPABILITY.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        // A null provider falls back to the registry access given to the constructor.
        return backend.serializeNBT(provider != null ? provider : registryAccess);
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        // The same null fallback applies when loading, so save and load resolve registry data the
        // same way.
        backend.deserializeNBT(provider != null ? provider : registryAccess, nbt);
    }
}
