// Stand-in for Minecraft's User: the signed-in profile (name and UUID).
package net.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public record User(String name, UUID uuid) {
    /** An offline profile, whose UUID comes from the name as in an offline server. */
    public static User offline(String name) {
        return new User(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public String getName() { return name; }
    public UUID getProfileId() { return uuid; }
}
