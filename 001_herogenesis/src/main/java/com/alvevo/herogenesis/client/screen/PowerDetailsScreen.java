/*
 * Detail view of one power, looked up by id in ClientPowerCache on every use, that returns to the
 * screen that opened it when closed. initContent builds the equip toggle, the focus button, the
 * ability browse arrows and numbered ability buttons. extractContent draws the name, the
 * description, the XP and mastery bars, score and rank, origin and trait, and a card for one
 * ability filled from AbilityDetails. Which ability the card shows is held in inspectedAbility.
 * The arrows change only that cursor, while a numbered button also sends SelectAbilityPacket and
 * updates the cached instance. If the power is not in the cache, no buttons are built and a single
 * message is drawn.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.client.ClientPreferences;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.LoadoutPacket;
import com.alvevo.herogenesis.network.SelectAbilityPacket;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.power.MasteryTier;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class PowerDetailsScreen extends HeroScreen {
    /**
     * Numbered buttons stop at five, so later abilities can be viewed with the arrows but not
     * selected from this screen.
     */
    private static final int MAX_LISTED_ABILITIES = 5;

    private final Identifier powerId;
    private final Screen previous;
    /**
     * Index of the ability shown on the card. -1 means not yet chosen, and initContent then seeds
     * it from the power's selected ability.
     */
    private int inspectedAbility = -1;

    public PowerDetailsScreen(Identifier powerId, Screen previous) {
        super(Component.translatable("screen.herogenesis.power_details"));
        this.powerId = powerId;
        this.previous = previous;
    }

    @Override
    public void onClose() {
        // Restores the opening screen rather than closing to the game; skipped if minecraft is
        // null.
        if (minecraft != null) minecraft.gui.setScreen(previous);
    }

    /**
     * Fresh lookup on each call, so cache updates show up; it returns null once the power is no
     * longer in the cache.
     */
    private PowerInstance instance() {
        return ClientPowerCache.powers().power(powerId);
    }

    @Override
    protected int panelWidth() {
        return ClientPreferences.uiSize().detailsWidth();
    }

    @Override
    protected int panelHeight() {
        return ClientPreferences.uiSize().detailsHeight();
    }

    @Override
    protected void initContent() {
        PowerInstance instance = instance();
        PowerDefinition definition = instance != null ? instance.definition() : null;
        if (instance == null || definition == null) return;
        // Reseeds the index when it is unset or out of range, for example after the ability list
        // shrinks. Examples: a selected ability of 7 with 3 abilities clamps to 2, and an empty
        // list gives max(0, -1) = 0.
        if (inspectedAbility < 0 || inspectedAbility >= definition.abilities().size()) {
            inspectedAbility = Math.clamp(instance.selectedAbility(), 0, Math.max(0, definition.abilities().size() - 1));
        }
        // The label and the action are fixed at build time, so the rebuild after a click is what
        // flips the button between Equip and Unequip.
        boolean equipped = ClientPowerCache.powers().isEquipped(powerId);

        addRenderableWidget(Button.builder(Component.translatable(equipped ? "button.herogenesis.unequip" : "button.herogenesis.equip"), button -> {
                HeroNetwork.sendToServer(new LoadoutPacket(equipped ? LoadoutPacket.Action.UNEQUIP : LoadoutPacket.Action.EQUIP, powerId));
                if (equipped) ClientPowerCache.powers().unequip(powerId);
                else ClientPowerCache.powers().equip(powerId);
                rebuildWidgets();
            })
            .bounds(left + 8, contentTop(), 74, 14).build());

        // Only a request to the server; there is no local prediction, so nothing on screen changes
        // until the cache is updated.
        addRenderableWidget(Button.builder(Component.translatable("button.herogenesis.set_focus"), button ->
                HeroNetwork.sendToServer(new LoadoutPacket(LoadoutPacket.Action.SET_FOCUS, powerId)))
            .bounds(left + 86, contentTop(), 74, 14).build());

        List<AbilityDefinition> abilities = definition.abilities();
        // Arrows appear only when there is more than one ability to cycle through.
        if (abilities.size() > 1) {
            // contentTop() + 96 is roughly level with the card heading, which is drawn at cardTop
            // + 7 = contentTop() + 99.
            int browseY = contentTop() + 96;
            addRenderableWidget(Button.builder(Component.literal("<"), button -> browseAbility(-1))
                .bounds(left + panelWidth() - 48, browseY, 18, 14).build());
            addRenderableWidget(Button.builder(Component.literal(">"), button -> browseAbility(1))
                .bounds(left + panelWidth() - 26, browseY, 18, 14).build());
        }

        // The numbered buttons sit 46 px above the panel bottom, just under the card, whose bottom
        // edge is at panelHeight() - 50.
        int y = top + panelHeight() - 46;
        for (int i = 0; i < Math.min(abilities.size(), MAX_LISTED_ABILITIES); i++) {
            int index = i;
            AbilityDefinition ability = abilities.get(i);
            // Comparing ordinals means the unlock check depends on the declaration order of
            // MasteryTier.
            boolean unlocked = ability.mastery().ordinal() <= instance.mastery().ordinal();
            Button select = Button.builder(Component.literal(String.valueOf(i + 1)), button -> {
                    inspectedAbility = index;
                    HeroNetwork.sendToServer(new SelectAbilityPacket(powerId, index));
                    PowerInstance current = instance();
                    if (current != null) {
                        // Mirrors the packet locally: a passive ability toggles on or off, and any
                        // other type becomes the single selected ability.
                        if (ability.type() == AbilityType.PASSIVE) current.togglePassive(index);
                        else current.selectAbility(index);
                    }
                })
                .bounds(left + 8 + i * 22, y, 20, 14)
                .build();
            // Locked abilities keep their number button, but it cannot be clicked.
            select.active = unlocked;
            addRenderableWidget(select);
        }
    }

    private void browseAbility(int direction) {
        PowerInstance instance = instance();
        PowerDefinition definition = instance != null ? instance.definition() : null;
        if (definition == null || definition.abilities().isEmpty()) return;
        // floorMod wraps in both directions; for example, index 0 moved by -1 with 3 abilities
        // gives 2. No rebuild is needed because only extractContent reads the index.
        inspectedAbility = Math.floorMod(inspectedAbility + direction, definition.abilities().size());
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        PowerInstance instance = instance();
        PowerDefinition definition = instance != null ? instance.definition() : null;
        if (instance == null || definition == null) {
            graphics.centeredText(font, Component.translatable("command.herogenesis.power.unknown"),
                left + panelWidth() / 2, contentTop() + 30, 0xFF9A9AA8);
            return;
        }
        int x = left + 8;
        int barWidth = panelWidth() - 16;

        String name = Component.translatable(definition.translationKey()).getString()
            + "  [" + definition.tier().displayName() + "]" + (instance.isInnate() ? "  ★" : "");
        // Drawn at x + 168 to clear the two 74-px buttons that occupy left + 8 to left + 160.
        graphics.text(font, name, left + 168, contentTop() + 3, definition.tier().argb(), false);
        graphics.textWithWordWrap(font, Component.translatable(definition.descriptionKey()),
            x, contentTop() + 20, barWidth, 0xFF9A9AA8);

        // At max level the bar is forced full instead of dividing by xpToNextLevel. Otherwise, for
        // example, 30 of 120 XP gives 0.25.
        double xpFraction = instance.level() >= instance.maxLevel() ? 1.0 : instance.xp() / instance.xpToNextLevel();
        drawProgressBar(graphics, x, contentTop() + 44, barWidth, xpFraction, 0xFF3D8A3D,
            "Lv." + instance.level() + " / " + instance.maxLevel()
                + "   XP " + String.format(Locale.ROOT, "%.0f / %.0f", instance.xp(), instance.xpToNextLevel()));
        drawProgressBar(graphics, x, contentTop() + 56, barWidth, masteryProgress(instance), 0xFF3D6E8A,
            Component.translatable(instance.mastery().translationKey()).getString());
        graphics.text(font,
            Component.translatable("screen.herogenesis.details.score", String.format(Locale.ROOT, "%.1f", RankMath.powerScore(instance)),
                RankMath.powerRank(instance).displayName()), x, contentTop() + 72, 0xFFFFFFFF, false);
        graphics.text(font, Component.translatable("screen.herogenesis.details.origin").append(": ")
            .append(Component.translatable(instance.origin().translationKey())), x, contentTop() + 84, 0xFF9A9AA8, false);
        // A trait is optional; origin is always drawn.
        if (instance.trait() != null) {
            graphics.text(font, Component.translatable("screen.herogenesis.details.trait").append(": ")
                .append(Component.translatable(instance.trait().translationKey())), x + 170, contentTop() + 84, 0xFFD4A017, false);
        }

        List<AbilityDefinition> abilities = definition.abilities();
        if (!abilities.isEmpty()) {
            // Clamped again because the cached ability list may have changed since initContent set
            // the index.
            int index = Math.clamp(inspectedAbility, 0, abilities.size() - 1);
            AbilityDefinition ability = abilities.get(index);
            boolean unlocked = ability.mastery().ordinal() <= instance.mastery().ordinal();
            boolean passive = ability.type() == AbilityType.PASSIVE;
            // "Enabled" means toggled on for a passive ability, and being the currently selected
            // ability for any other type.
            boolean enabled = passive ? instance.isPassiveEnabled(index) : instance.selectedAbility() == index;
            AbilityDetails.Readout details = AbilityDetails.create(ClientPowerCache.powers(), instance, ability);
            int cardTop = contentTop() + 92;
            int cardBottom = top + panelHeight() - 50;
            graphics.fill(x - 2, cardTop, left + panelWidth() - 6, cardTop + 1, 0xFF3C3C55);
            graphics.fill(x - 2, cardBottom - 1, left + panelWidth() - 6, cardBottom, 0xFF3C3C55);
            // Left stripe colour: green when the ability is enabled, amber when it is unlocked but
            // not enabled, and grey when it is locked.
            graphics.fill(x - 2, cardTop, x, cardBottom, unlocked ? (enabled ? 0xFF6EFF6E : 0xFFD4A017) : 0xFF55555F);
            String state = passive
                ? Component.translatable(enabled ? "screen.herogenesis.details.on" : "screen.herogenesis.details.off").getString()
                : (enabled ? Component.translatable("hud.herogenesis.selected").getString() : "");
            // The heading is the position, name and type, then the unlock requirement if the
            // ability is locked, then the state in brackets if there is one. For example: "[2/4]
            // Name - Type - unlocks at Tier".
            String heading = "[" + (index + 1) + "/" + abilities.size() + "] "
                + Component.translatable(ability.translationKey(definition)).getString() + " - "
                + Component.translatable(ability.type().translationKey()).getString()
                + (unlocked ? "" : " - unlocks at " + Component.translatable(ability.mastery().translationKey()).getString())
                + (state.isEmpty() ? "" : " [" + state + "]");
            graphics.text(font, heading, x + 4, cardTop + 7, unlocked ? 0xFFFFFFFF : 0xFF77777F, false);
            graphics.textWithWordWrap(font, Component.literal(details.description()), x + 4,
                cardTop + 23, barWidth - 12, 0xFF9A9AA8);
            graphics.text(font, Component.literal("Current - Level " + instance.level()), x + 4, cardTop + 51, 0xFF6EC8FF, false);
            graphics.textWithWordWrap(font, Component.literal(details.currentStats()), x + 4, cardTop + 62, barWidth - 12, 0xFFFFFFFF);
            graphics.text(font, Component.literal("At Level " + instance.maxLevel()), x + 4, cardTop + 88, 0xFFD4A017, false);
            graphics.textWithWordWrap(font, Component.literal(details.maxStats()), x + 4, cardTop + 99, barWidth - 12, 0xFFFFFFFF);
            // The note block is drawn only when AbilityDetails supplies non-empty text.
            if (!details.note().isEmpty()) graphics.textWithWordWrap(font, Component.literal(details.note()), x + 4, cardTop + 123, barWidth - 12, 0xFFFFB86C);
            graphics.text(font, Component.literal("[1-5] select/toggle; arrows only browse"), x + 126, top + panelHeight() - 43, 0xFF9A9AA8, false);
        }
    }

    /**
     * Fraction of the way from the current mastery milestone level to the next one. Example: if
     * the milestones were 10 and 25 and the level were 16, the result is 6 / 15 = 0.4. MASTER
     * returns a full bar, and every other tier must have a following constant for the values()
     * lookup.
     */
    private double masteryProgress(PowerInstance instance) {
        MasteryTier mastery = instance.mastery();
        if (mastery == MasteryTier.MASTER) return 1.0;
        MasteryTier next = MasteryTier.values()[mastery.ordinal() + 1];
        double span = next.milestoneLevel() - mastery.milestoneLevel();
        return (instance.level() - mastery.milestoneLevel()) / span;
    }
}
