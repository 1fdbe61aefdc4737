// Stand-in for Minecraft's ResolvableProfile: a player profile (name and/or UUID) stored on a player head or block entity.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public final class ResolvableProfile {
    /**
     * Only the name and id are kept, while Minecraft's profile codec also reads and writes profile
     * properties such as skin textures.
     */
    public static final Codec<ResolvableProfile> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("name").forGetter(ResolvableProfile::name),
            Codec.STRING.xmap(UUID::fromString, UUID::toString).optionalFieldOf("id").forGetter(ResolvableProfile::id)
        ).apply(i, (n, id) -> new ResolvableProfile(n, id, n.isPresent() && id.isPresent())));
    private final Optional<String> name;
    private final Optional<UUID> id;
    private final boolean resolved;

    private ResolvableProfile(Optional<String> name, Optional<UUID> id, boolean resolved) { this.name = name; this.id = id; this.resolved = resolved; }

    public static ResolvableProfile createResolved(GameProfile profile) { return new ResolvableProfile(Optional.ofNullable(profile.name()), Optional.ofNullable(profile.id()), true); }
    public static ResolvableProfile createUnresolved(String name) { return new ResolvableProfile(Optional.of(name), Optional.empty(), false); }
    public static ResolvableProfile createUnresolved(UUID id) { return new ResolvableProfile(Optional.empty(), Optional.of(id), false); }

    public Optional<String> name() { return name; }
    public Optional<UUID> id() { return id; }

    @Override public boolean equals(Object o) { return o instanceof ResolvableProfile p && p.name.equals(name) && p.id.equals(id); }
    @Override public int hashCode() { return Objects.hash(name, id); }
    @Override public String toString() { return "ResolvableProfile[" + name.orElse("?") + "/" + id.map(UUID::toString).orElse("?") + "]"; }
}
