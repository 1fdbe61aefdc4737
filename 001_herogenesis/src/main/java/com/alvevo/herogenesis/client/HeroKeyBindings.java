package com.alvevo.herogenesis.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Declares the mod's key mappings in their own key category: seven that open screens with fixed
 * default key codes, and five ability keys that start unbound. All twelve are registered when
 * Forge posts RegisterKeyMappingsEvent.
 */
public final class HeroKeyBindings {
    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("herogenesis", "main"));
    /**
     * Sort order within the category runs from 0 to 6 across these screen keys.
     */
    public static final KeyMapping OPEN_POWERS = screenKey("powers", 295, 0);
    public static final KeyMapping OPEN_RANK = screenKey("rank", 296, 1);
    public static final KeyMapping OPEN_TRAINING = screenKey("training", 297, 2);
    public static final KeyMapping OPEN_ALIGNMENT = screenKey("alignment", 298, 3);
    public static final KeyMapping OPEN_LOADOUT = screenKey("loadout", 299, 4);
    public static final KeyMapping OPEN_LEADERBOARD = screenKey("leaderboard", 300, 5);
    public static final KeyMapping OPEN_SETTINGS = screenKey("settings", 301, 6);
    /**
     * Ability slots 1 to 5; abilityKey gives them sort orders 6 to 10, after the screen keys.
     */
    public static final KeyMapping[] USE_ABILITY = {
            abilityKey(1), abilityKey(2), abilityKey(3), abilityKey(4), abilityKey(5)
    };

    private HeroKeyBindings() {}

    /**
     * Each key is limited to in-game context and read as a keyboard key code.
     */
    private static KeyMapping screenKey(String name, int key, int order) {
        return new KeyMapping("key.herogenesis." + name,
                KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, key, CATEGORY, order);
    }

    /**
     * Defaults to InputConstants.UNKNOWN, so the key stays unbound until the player assigns one;
     * the translation key ends in the slot number, e.g. key.herogenesis.use_ability_3.
     */
    private static KeyMapping abilityKey(int index) {
        return new KeyMapping("key.herogenesis.use_ability_" + index,
                KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
                InputConstants.UNKNOWN.getValue(), CATEGORY, 5 + index);
    }

    /**
     * Called through the listener added in ClientSetup.init, and registers the same static
     * instances that other code refers to.
     */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_POWERS);
        event.register(OPEN_RANK);
        event.register(OPEN_TRAINING);
        event.register(OPEN_ALIGNMENT);
        event.register(OPEN_LOADOUT);
        event.register(OPEN_LEADERBOARD);
        event.register(OPEN_SETTINGS);
        for (KeyMapping key : USE_ABILITY) event.register(key);
    }
}
