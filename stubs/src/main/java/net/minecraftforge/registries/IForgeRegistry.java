// Stand-in for Forge's IForgeRegistry: Forge's view over one of the game's registries (the same Registry objects).
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    default Registry<T> registry() { return Registry.of(getRegistryKey()); }
    default T getValue(Identifier id) { return registry().getValue(id); }
    default Identifier getKey(T value) { return registry().getKey(value); }
    default boolean containsKey(Identifier id) { return registry().containsKey(id); }
}
