// Stand-in for Forge's ModConfigEvent: fired on the mod bus when a config has been loaded or reloaded.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.config.ModConfig;

public abstract class ModConfigEvent {
    public static final EventBus<ModConfigEvent> BUS = EventBus.create(ModConfigEvent.class);
    /**
     * Unlike Forge's event, this stub gives handlers no getConfig() to read the loaded config.
     */
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) { this.config = config; }


    public static final class Loading extends ModConfigEvent {
        public Loading(ModConfig config) { super(config); }
    }

    public static final class Reloading extends ModConfigEvent {
        public Reloading(ModConfig config) { super(config); }
    }
}
