package com.alvevo.herogenesis.legendary;

import com.alvevo.herogenesis.item.HeroItems;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The six legendary relics. Each one is bound to the dimension it manifests in,
 * an unlock day, a translation key, and a stable id that is stamped on its item stacks.
 *
 * <p>Four relics belong to the Overworld, one to the Nether and one to the End.
 */
public enum LegendaryRelicId {
    /**
     * The third argument is the unlock day. Each relic unlocks seven days after the previous one.
     */
    SWORD_OF_HUMANITY(LegendaryRelicKind.GEAR, Level.OVERWORLD, 30),
    HEART_OF_THE_SUN(LegendaryRelicKind.POWER, Level.OVERWORLD, 37),
    CROWN_OF_SHADOWS(LegendaryRelicKind.GEAR, Level.NETHER, 44),
    CORE_OF_CREATION(LegendaryRelicKind.POWER, Level.OVERWORLD, 51),
    WORLD_SEED(LegendaryRelicKind.GEAR, Level.OVERWORLD, 58),
    VOID_CROWN(LegendaryRelicKind.POWER, Level.END, 65);

    private final LegendaryRelicKind kind;
    private final ResourceKey<Level> dimension;
    private final int unlockDay;

    LegendaryRelicId(LegendaryRelicKind kind, net.minecraft.resources.ResourceKey<Level> dimension, int unlockDay) {
        this.kind = kind;
        this.dimension = dimension;
        this.unlockDay = unlockDay;
    }

    /**
     * Lowercase enum name. It is stamped on stacks and matched by byId, so renaming a constant
     * invalidates existing stacks.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public LegendaryRelicKind kind() {
        return kind;
    }

    public net.minecraft.resources.ResourceKey<Level> dimension() {
        return dimension;
    }

    public int unlockDay() {
        return unlockDay;
    }

    /**
     * One day is 24000 ticks. Example: day 30 gives 720000.
     */
    public long unlockTick() {
        return unlockDay * 24000L;
    }

    public String translationKey() {
        return "item.herogenesis." + id();
    }

    /**
     * Exhaustive switch: adding a constant without a matching item fails to compile.
     */
    public Item item() {
        return switch (this) {
            case SWORD_OF_HUMANITY -> HeroItems.SWORD_OF_HUMANITY.get();
            case HEART_OF_THE_SUN -> HeroItems.HEART_OF_THE_SUN.get();
            case CROWN_OF_SHADOWS -> HeroItems.CROWN_OF_SHADOWS.get();
            case CORE_OF_CREATION -> HeroItems.CORE_OF_CREATION.get();
            case WORLD_SEED -> HeroItems.WORLD_SEED.get();
            case VOID_CROWN -> HeroItems.VOID_CROWN.get();
        };
    }

    /**
     * Returns empty when no relic's lowercase id matches exactly.
     */
    public static Optional<LegendaryRelicId> byId(String id) {
        return Arrays.stream(values()).filter(relic -> relic.id().equals(id)).findFirst();
    }
}
