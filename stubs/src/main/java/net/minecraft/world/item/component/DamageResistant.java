// Stand-in for Minecraft's DamageResistant: the damage types (a tag) an item entity ignores, e.g. fire for netherite.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

public record DamageResistant(TagKey<DamageType> types) {
    public static final Codec<DamageResistant> CODEC = Identifier.CODEC.xmap(
        id -> new DamageResistant(TagKey.create(Registries.DAMAGE_TYPE, id)), r -> r.types().location());

    public boolean isResistantTo(DamageSource source) { return source.is(types); }
}
