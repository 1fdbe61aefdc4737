// Stand-in for Minecraft's EntityType: a registered kind of entity with a factory, category and size.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import org.jspecify.annotations.Nullable;

import java.util.Optional;
import java.util.function.Consumer;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean fireImmune, serialize;
    private final int trackingRange, updateInterval;
    private final @Nullable ResourceKey<EntityType<?>> key;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune,
                      boolean serialize, int trackingRange, int updateInterval, @Nullable ResourceKey<EntityType<?>> key) {
        this.factory = factory; this.category = category; this.width = width; this.height = height;
        this.fireImmune = fireImmune; this.serialize = serialize; this.trackingRange = trackingRange;
        this.updateInterval = updateInterval; this.key = key;
    }

    /**
     * No feature-flag check is made here, unlike Minecraft, which returns null for a type whose
     * features are not enabled in the level.
     */
    public @Nullable T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    public @Nullable T create(ServerLevel level, @Nullable Consumer<T> config, BlockPos pos, EntitySpawnReason reason, boolean alignPos, boolean invertY) {
        T e = create(level, reason);
        if (e == null) return null;
        // alignPos and invertY are ignored in this stub, while Minecraft uses them to shift the
        // spawn height.
        e.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0);
        if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        if (config != null) config.accept(e);
        return e;
    }

    public @Nullable T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) { return spawn(level, null, pos, reason, false, false); }

    public @Nullable T spawn(ServerLevel level, @Nullable Consumer<T> config, BlockPos pos, EntitySpawnReason reason, boolean alignPos, boolean invertY) {
        T e = create(level, config, pos, reason, alignPos, invertY);
        if (e != null && !level.addFreshEntity(e)) return null;
        return e;
    }

    /** Creates an entity from saved data written by Entity.save (reads "id"). */
    public static Optional<Entity> create(ValueInput in, Level level, EntitySpawnReason reason) {
        Identifier id = Identifier.tryParse(in.getStringOr("id", ""));
        EntityType<?> type = id == null ? null : Registry.of(Registries.ENTITY_TYPE).getValue(id);
        if (type == null) return Optional.empty();
        Entity e = type.create(level, reason);
        if (e != null) e.load(in);
        return Optional.ofNullable(e);
    }


    public static Identifier getKey(EntityType<?> type) {
        Identifier id = Registry.of(Registries.ENTITY_TYPE).getKey(type);
        // A type missing from the registry falls back to its own build key here before "pig",
        // while Minecraft's registry returns its default key "pig" directly.
        return id != null ? id : type.key != null ? type.key.identifier() : Identifier.withDefaultNamespace("pig");
    }

    public Holder<EntityType<?>> builtInRegistryHolder() { return Registry.of(Registries.ENTITY_TYPE).wrapAsHolder(this); }
    public boolean is(net.minecraft.tags.TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }
    public String getDescriptionId() {
        if (descriptionId == null) { Identifier id = getKey(this); descriptionId = "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.'); }
        return descriptionId;
    }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return fireImmune; }
    public boolean canSerialize() { return serialize; }
    public int clientTrackingRange() { return trackingRange; }
    public int updateInterval() { return updateInterval; }
    @Override public String toString() { return "EntityType[" + getKey(this) + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { @Nullable T create(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private boolean fireImmune, serialize = true;
        private int trackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }
        public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> noSave() { serialize = false; return this; }
        public Builder<T> clientTrackingRange(int r) { trackingRange = r; return this; }
        public Builder<T> updateInterval(int i) { updateInterval = i; return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, width, height, fireImmune, serialize, trackingRange, updateInterval, key);
        }
    }
}
