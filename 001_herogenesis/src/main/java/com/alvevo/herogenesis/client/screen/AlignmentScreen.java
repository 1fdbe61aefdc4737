/*
 * Draws the player's alignment page inside the shared HeroScreen panel, reading a fresh
 * PlayerPowers snapshot from ClientPowerCache every frame and keeping no state of its own.
 * extractContent moves one y cursor down the content area. In order it draws the title line, a
 * signed bar centred on zero, the corruption and boost lines, the ritual-heart line, the active
 * alignment mission if there is one, and the recent-event list. Because each line advances y by a
 * fixed step, inserting a row means shifting every later offset.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.rank.AlignmentTitle;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Shows where the player stands on the hero/villain axis: the score bar, the
 * current title, the corruption gauge, the blood-ritual state, and the
 * most recent moral events.
 */
public final class AlignmentScreen extends HeroScreen {
    public AlignmentScreen() {
        super(Component.translatable("screen.herogenesis.alignment"));
    }

    @Override
    protected void initContent() {
        // Read-only screen; no widgets of its own.
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        PlayerPowers powers = ClientPowerCache.powers();
        AlignmentTitle title = AlignmentTitle.byAlignment(powers.alignment());
        int x = left + 12;
        int y = contentTop() + 8;

        graphics.text(font,
                Component.translatable("screen.herogenesis.alignment.title_label").append(": ")
                        .append(Component.translatable(title.translationKey())),
                x, y, title.argb(), false);
        y += 14;

        int barWidth = panelWidth() - 24;
        graphics.fill(x, y, x + barWidth, y + 8, COLOR_BAR_BACK);
        int centre = x + barWidth / 2;
        // The score is scaled so that ±1000 fills one full half of the bar. For example, barWidth
        // 200 and alignment 500 give 500/1000*100 = 50 px right of centre, while -250 gives -25
        // px.
        int offset = (int) (powers.alignment() / 1000.0 * (barWidth / 2.0));
        if (offset >= 0) {
            // Math.max keeps at least one green pixel for a zero or tiny positive score.
            graphics.fill(centre, y, centre + Math.max(1, offset), y + 8, 0xFF6EFF6E);
        } else {
            // A negative offset starts the red fill left of centre and runs back to the centre.
            graphics.fill(centre + offset, y, centre, y + 8, 0xFFB03030);
        }
        // The white centre tick is drawn after the fill so it stays on top, and it reaches one
        // pixel above and below the bar.
        graphics.fill(centre, y - 1, centre + 1, y + 9, 0xFFFFFFFF);
        graphics.centeredText(font, String.valueOf(powers.alignment()), centre, y, COLOR_TEXT);
        y += 16;

        graphics.text(font, Component.translatable("screen.herogenesis.alignment.corruption",
                String.valueOf(powers.corruption())), x, y, 0xFFB080FF, false);
        y += 10;
        // Only one boost is shown. On the villain path it comes from corruption, otherwise from
        // alignment. The line prints it as a whole percent, so 0.25 becomes "25%".
        double activeBoost = RankMath.isVillainPath(powers)
                ? RankMath.villainBoost(powers.corruption())
                : RankMath.heroBoost(powers.alignment());
        graphics.text(font, Component.translatable("screen.herogenesis.alignment.corruption_effect",
                String.format(Locale.ROOT, "%.0f%%", activeBoost * 100.0)), x, y, COLOR_MUTED, false);
        y += 10;
        // ritualHealthBonus is counted in health points and halved for hearts, so 6 shows "3.0".
        // The maximum is passed as the fixed string "10.0", and the line turns red as soon as any
        // bonus exists.
        graphics.text(font, Component.translatable("screen.herogenesis.alignment.blood_hearts",
                String.format(Locale.ROOT, "%.1f", powers.ritualHealthBonus() / 2.0), "10.0"),
                x, y, powers.ritualHealthBonus() > 0 ? 0xFFD85050 : COLOR_MUTED, false);
        y += 16;

        if (powers.activeAlignmentMission() != null) {
            // Resolve the stored mission id back to its localised title.
            var missionId = Identifier.tryParse(powers.activeAlignmentMission());
            // An id that does not parse is shown verbatim. Otherwise the lang key is built from
            // namespace and path with slashes turned into dots, so "herogenesis:hero/rescue"
            // becomes "mission.herogenesis.hero.rescue.title".
            Component missionName = missionId == null ? Component.literal(powers.activeAlignmentMission())
                    : Component.translatable("mission." + missionId.getNamespace() + "."
                    + missionId.getPath().replace('/', '.') + ".title");
            graphics.text(font, Component.translatable("screen.herogenesis.alignment.active_mission",
                    missionName, powers.alignmentMissionProgress(),
                    powers.alignmentMissionGoal()), x, y, COLOR_ACCENT, false);
            y += 16;
        }

        graphics.text(font, Component.translatable("screen.herogenesis.alignment.recent"), x, y, COLOR_TEXT, false);
        y += 12;
        if (powers.recentAlignmentEvents().isEmpty()) {
            graphics.text(font, Component.translatable("screen.herogenesis.alignment.no_events"),
                    x + 6, y, COLOR_MUTED, false);
        }
        for (String entry : powers.recentAlignmentEvents()) {
            // Each entry is "delta|langKey". The split limit of 2 keeps any later pipes inside the
            // reason, and an entry without a pipe gets an empty reason.
            String[] parts = entry.split("\\|", 2);
            int delta;
            try {
                delta = Integer.parseInt(parts[0]);
            } catch (NumberFormatException ignored) {
                // An entry whose delta is not an integer is skipped entirely and does not advance
                // y.
                continue;
            }
            String reason = parts.length > 1 ? Component.translatable(parts[1]).getString() : "";
            // Zero counts as positive, so it is printed as "+0" in green.
            graphics.text(font, (delta >= 0 ? "+" : "") + delta + "  " + reason, x + 6, y,
                    delta >= 0 ? 0xFF6EFF6E : 0xFFFF7070, false);
            y += 10;
        }
    }
}
