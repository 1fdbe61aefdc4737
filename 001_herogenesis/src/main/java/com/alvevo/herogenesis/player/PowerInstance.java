package com.alvevo.herogenesis.player;

import com.alvevo.herogenesis.power.InnateTrait;
import com.alvevo.herogenesis.power.MasteryTier;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * State for one of the player's powers: its level/xp progress and selectable combat loadout.
 *
 * <p>The power's definition is looked up from {@link PowerRegistry} via {@link #definition()};
 * this class only tracks <em>player-earned</em> state.
 *
 * <p>Levels follow a curved progression: the xp needed for each level grows as the level climbs
 * toward the cap.
 */
public final class PowerInstance {
    private final Identifier powerId;
    private final PowerOrigin origin;
    @Nullable
    private final InnateTrait trait;

    private int level;
    private double xp;
    private int selectedAbility;
    /** Indices of passive abilities the player has toggled on. */
    private final Set<Integer> enabledPassives = new HashSet<>();

    public PowerInstance(Identifier powerId, PowerOrigin origin, @Nullable InnateTrait trait, int level) {
        this.powerId = powerId;
        this.origin = origin;
        // A trait is kept only for INNATE powers; for any other origin it is dropped even if
        // given.
        this.trait = origin == PowerOrigin.INNATE ? trait : null;
        // Levels below MIN_LEVEL, including zero or negative values from saved data, are raised to
        // 1.
        this.level = Math.max(MIN_LEVEL, level);
    }

    public Identifier powerId() {
        return powerId;
    }

    public PowerOrigin origin() {
        return origin;
    }

    public boolean isInnate() {
        return origin == PowerOrigin.INNATE;
    }

    @Nullable
    public InnateTrait trait() {
        return trait;
    }

    public int level() {
        return level;
    }

    public double xp() {
        return xp;
    }

    public MasteryTier mastery() {
        return MasteryTier.byLevel(level);
    }

    // --- loadout ----------------------------------------------------------------------

    public int selectedAbility() {
        return selectedAbility;
    }

    public void selectAbility(int index) {
        this.selectedAbility = index;
    }

    public boolean isPassiveEnabled(int index) {
        return enabledPassives.contains(index);
    }

    /** @return {@code true} if the passive is now enabled */
    public boolean togglePassive(int index) {
        // The removal result decides the toggle: an index that was present is turned off,
        // otherwise it is added.
        if (enabledPassives.remove(index)) {
            return false;
        }
        enabledPassives.add(index);
        return true;
    }

    public Set<Integer> enabledPassives() {
        // Returns a snapshot, so callers cannot change the enabled set through it.
        return Set.copyOf(enabledPassives);
    }

    public void clearPassives() {
        enabledPassives.clear();
    }

    @Nullable
    public PowerDefinition definition() {
        return PowerRegistry.get(powerId);
    }

    // --- progression ------------------------------------------------------------------

    public double xpToNextLevel() {
        return xpToAdvanceFrom(level);
    }

    /** Cumulative xp represented by this level position. */
    public double accumulatedXp() {
        double total = 0;
        for (int completedLevel = MIN_LEVEL; completedLevel < level; completedLevel++) {
            total += xpToAdvanceFrom(completedLevel);
        }
        // Partial xp counts only below the cap and never below zero. At level 3 with 10 xp: about
        // 100 + 148.5 + 10 ≈ 258.5.
        return total + (level < maxLevel() ? Math.max(0.0D, xp) : 0.0D);
    }

    /** Xp needed to advance from the given level to the next one. */
    public static double xpToAdvanceFrom(int level) {
        // From level 1 the cost is 80 + 20·1^1.6 = 100; from level 2 it is 80 + 20·2^1.6 ≈ 140.6.
        // Levels below 1 cost the level-1 amount.
        return 80.0 + 20.0 * Math.pow(Math.max(MIN_LEVEL, level), 1.6);
    }

    /** Whole level plus current sub-level progress; the plain level once at the cap. */
    public double effectiveLevel() {
        if (level >= maxLevel()) {
            return level;
        }
        // The fraction is clamped to 0..1, so stray xp never adds a whole level or takes one away.
        return level + Math.clamp(xp / xpToNextLevel(), 0.0D, 1.0D);
    }

    public int maxLevel() {
        PowerDefinition definition = definition();
        // Powers whose definition is not in the registry use a cap of 50.
        return definition != null ? definition.maxLevel() : 50;
    }

    /** Adds xp, advancing levels while enough xp is available; returns the number of levels gained. */
    public int addXp(double amount) {
        // Non-positive amounts and powers at the cap are ignored, so xp never goes down here.
        if (level >= maxLevel() || amount <= 0) {
            return 0;
        }
        xp += amount;
        int gained = 0;
        // One large gain can cross several levels; the leftover xp carries into the next level.
        while (level < maxLevel() && xp >= xpToNextLevel()) {
            xp -= xpToNextLevel();
            level++;
            gained++;
        }
        // At the cap, leftover xp is thrown away so xp stays 0 there.
        if (level >= maxLevel()) {
            xp = 0;
        }
        return gained;
    }

    /** Force a level. Clamps to the power's max level and resets xp. */
    public void setLevel(int newLevel) {
        this.level = Math.clamp(newLevel, MIN_LEVEL, maxLevel());
        this.xp = 0;
    }

    // --- persistence ------------------------------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Id", powerId.toString());
        tag.putString("Origin", origin.name());
        if (trait != null) {
            tag.putString("Trait", trait.name());
        }
        tag.putInt("Level", level);
        tag.putDouble("Xp", xp);
        tag.putInt("SelectedAbility", selectedAbility);
        tag.putIntArray("EnabledPassives", enabledPassives.stream().mapToInt(Integer::intValue).toArray());
        return tag;
    }

    @Nullable
    public static PowerInstance load(CompoundTag tag) {
        // A missing or unparsable id makes the whole entry unloadable, and null is returned.
        Identifier id = Identifier.tryParse(tag.getStringOr("Id", ""));
        if (id == null) {
            return null;
        }
        // Unknown or missing origin names load as AWAKENED.
        PowerOrigin origin = PowerOrigin.byName(tag.getStringOr("Origin", ""), PowerOrigin.AWAKENED);
        InnateTrait trait = null;
        String traitName = tag.getStringOr("Trait", "");
        if (!traitName.isEmpty()) {
            try {
                trait = InnateTrait.valueOf(traitName);
            } catch (IllegalArgumentException ignored) {
                // Unknown trait names are ignored; the rest of the power still loads.
            }
        }
        // The constructor clamps a stored level below 1 and drops a trait unless the origin is
        // INNATE.
        PowerInstance instance = new PowerInstance(id, origin, trait, tag.getIntOr("Level", MIN_LEVEL));
        // Saved xp and selection are restored as stored, without checking them against the level
        // or the abilities.
        instance.xp = tag.getDoubleOr("Xp", 0.0);
        instance.selectedAbility = tag.getIntOr("SelectedAbility", 0);
        tag.getIntArray("EnabledPassives").ifPresent(indices -> {
            for (int index : indices) {
                instance.enabledPassives.add(index);
            }
        });
        return instance;
    }

    public static final int MIN_LEVEL = 1;
}
