// Stand-in for Minecraft's UUIDUtil: UUID codec (as the dashed string) and helpers.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}
    /**
     * Minecraft's CODEC writes four ints; this stub writes the string.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final Codec<UUID> STRING_CODEC = CODEC;
}
