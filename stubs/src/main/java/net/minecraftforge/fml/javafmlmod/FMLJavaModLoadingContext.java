// Stand-in for Forge's FMLJavaModLoadingContext: what a mod's constructor receives (its mod BusGroup, config registration).
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.config.ModConfig;

public final class FMLJavaModLoadingContext {
    private final String modId;
    private final BusGroup modBusGroup;
    private final List<ModConfig> configs = new ArrayList<>();

    public FMLJavaModLoadingContext(String modId, BusGroup modBusGroup) {
        this.modId = modId; this.modBusGroup = modBusGroup;
    }

    public BusGroup getModBusGroup() { return modBusGroup; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.add(new ModConfig(type, spec, modId)); }

    /** The configs the mod registered, for the host to load. */
    public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }
}
