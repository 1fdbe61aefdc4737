// Stand-in for Minecraft's SavedDataType: the id, factory and codec of a kind of saved data.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

import java.util.function.Supplier;

/** The fourth component stands for the data-fixer type, which the stand-in does not use (always null here). */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, @Nullable Object dataFixType) {
    @Override public boolean equals(Object o) { return o instanceof SavedDataType<?> t && t.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
}
