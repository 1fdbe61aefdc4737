/*
 * Shows the six loadout slots from the client power cache, each with a Select and an Unequip
 * button, and below them one-click Equip buttons for up to four powers that are not equipped.
 * initContent builds the buttons from the cache as it is at build time. extractContent re-reads
 * the cache every frame to draw each slot's label, the selected marker, a hint and the active
 * synergies. Each button sends its packet to the server and applies the same change to
 * ClientPowerCache at once, so the screen shows the new state before the server replies.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.LoadoutPacket;
import com.alvevo.herogenesis.network.SelectSlotPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.SynergyRule;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class LoadoutScreen extends HeroScreen {
    /**
     * Vertical pitch shared by the buttons and the drawn labels, so each label lines up with its
     * 15-px-tall buttons with a 2 px gap.
     */
    private static final int SLOT_ROW_HEIGHT = 17;

    public LoadoutScreen() {
        super(Component.translatable("screen.herogenesis.loadout"));
    }

    private int slotsTop() {
        return contentTop() + 12;
    }

    @Override
    protected void initContent() {
        PlayerPowers powers = ClientPowerCache.powers();
        int unlocked = powers.unlockedSlots();

        int y = slotsTop();
        // Always six rows whatever the unlock count; rows past the unlocked count still get
        // buttons, but their Select stays disabled.
        for (int i = 0; i < 6; i++) {
            // Effectively-final copy of the loop index for the lambda to capture.
            int slot = i;
            Identifier inSlot = powers.slot(i);

            // Select needs no rebuild: the selected marker is drawn straight from the cache each
            // frame, and predictSelectedSlot updates that cache before the packet goes out.
            Button select = Button.builder(Component.translatable("button.herogenesis.select"), button -> {
                        ClientPowerCache.predictSelectedSlot(slot);
                        HeroNetwork.sendToServer(new SelectSlotPacket(slot));
                    })
                .bounds(left + panelWidth() - 118, y, 54, 15)
                .build();
            // Example: with 3 unlocked slots, rows 0 to 2 can be selected and rows 3 to 5 cannot.
            select.active = i < unlocked;
            addRenderableWidget(select);

            Button unequip = Button.builder(Component.translatable("button.herogenesis.unequip"), button -> {
                        // inSlot is the power in this slot when the button was built, which is why
                        // the handler rebuilds the widgets after changing the loadout.
                        if (inSlot != null) {
                            HeroNetwork.sendToServer(new LoadoutPacket(LoadoutPacket.Action.UNEQUIP, inSlot));
                            // Local prediction followed by a rebuild, so the button states reflect
                            // the unequip at once.
                            ClientPowerCache.powers().unequip(inSlot);
                            rebuildWidgets();
                        }
                    })
                .bounds(left + panelWidth() - 61, y, 54, 15)
                .build();
            unequip.active = inSlot != null;
            addRenderableWidget(unequip);

            y += SLOT_ROW_HEIGHT;
        }

        // Only the first four unequipped powers, in the order powers() yields them, get a button
        // here.
        List<PowerInstance> unequipped = powers.powers().stream()
            .filter(power -> !powers.isEquipped(power.powerId()))
            .limit(4)
            .toList();
        int x = left + 8;
        // 102 is six rows of 17 px. The first 18 px below the last slot row hold the equip hint
        // drawn in extractContent, and the buttons start after that.
        int equipY = slotsTop() + 102 + 18;
        for (PowerInstance instance : unequipped) {
            PowerDefinition definition = instance.definition();
            Component name = definition != null
                ? Component.translatable(definition.translationKey())
                : Component.literal(instance.powerId().getPath());
            addRenderableWidget(Button.builder(name, button -> {
                        HeroNetwork.sendToServer(new LoadoutPacket(LoadoutPacket.Action.EQUIP, instance.powerId()));
                        ClientPowerCache.powers().equip(instance.powerId());
                        rebuildWidgets();
                    })
                .bounds(x, equipY, 84, 14)
                .build());
            // Each button is 84 px wide with a 3 px gap, so four buttons span 345 px starting at
            // left + 8.
            x += 87;
        }
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        PlayerPowers powers = ClientPowerCache.powers();
        int unlocked = powers.unlockedSlots();

        int y = slotsTop();
        for (int i = 0; i < 6; i++) {
            Identifier inSlot = powers.slot(i);

            String text;
            int color;
            // The locked check comes first, so a slot beyond the unlocked count reads as locked
            // even if the cache holds a power for it.
            if (i >= unlocked) {
                text = Component.translatable("hud.herogenesis.locked").getString();
                color = 0xFF5A5A5A;
            } else if (inSlot == null) {
                text = Component.translatable("hud.herogenesis.empty").getString();
                color = 0xFF9A9AA8;
            } else {
                PowerInstance instance = powers.power(inSlot);
                PowerDefinition definition = instance != null ? instance.definition() : null;
                // If the power or its definition is missing from the cache, the raw id path is
                // shown in white instead of a tier-coloured name.
                text = definition != null ? Component.translatable(definition.translationKey()).getString() : inSlot.getPath();
                color = definition != null ? definition.tier().argb() : 0xFFFFFFFF;
            }

            String prefix = (i + 1) + ". ";
            String marker = i == powers.selectedSlot() ? "  <" + Component.translatable("hud.herogenesis.selected").getString() + ">" : "";
            graphics.text(font, prefix + text + marker, left + 10, y + 4,
                i == powers.selectedSlot() ? 0xFF6EFF6E : color, false);
            y += SLOT_ROW_HEIGHT;
        }

        // Here y is slotsTop() + 102, the bottom of the slot rows, which matches the layout base
        // used for the equip buttons.
        graphics.text(font, Component.translatable("screen.herogenesis.loadout.equip_hint"), left + 8, y + 6, 0xFF9A9AA8, false);

        List<SynergyRule> synergies = RankMath.activeSynergies(powers.equippedPowers());
        String synergyLine = synergies.isEmpty()
            ? Component.translatable("screen.herogenesis.loadout.no_synergies").getString()
            : synergies.stream()
                .map(rule -> Component.translatable(rule.translationKey()).getString())
                .collect(Collectors.joining("  ✦ ", "✦ ", ""));
        // These lines sit at y + 38 and y + 50, below the equip buttons, which occupy y + 18 to y
        // + 32.
        graphics.text(font, Component.translatable("screen.herogenesis.loadout.synergies"), left + 8, y + 38, 0xFFFFFFFF, false);
        graphics.text(font, synergyLine, left + 8, y + 50, synergies.isEmpty() ? 0xFF9A9AA8 : 0xFFB080FF, false);
    }
}
