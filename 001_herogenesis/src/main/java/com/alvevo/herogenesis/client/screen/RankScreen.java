/*
 * Draws the player's hero and villain ranks, a breakdown of what makes up the score, and progress
 * toward the next hero rank. All values come from ClientPowerCache through RankMath and are
 * recomputed on every frame in extractContent. The screen adds no widgets. Layout uses one y
 * cursor that moves down by fixed steps: 12 after a heading line, 10 inside the breakdown, and 18
 * between sections.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPowerCache;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.rank.Rank;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class RankScreen extends HeroScreen {
    public RankScreen() {
        super(Component.translatable("screen.herogenesis.rank"));
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        PlayerPowers powers = ClientPowerCache.powers();
        // heroScore is kept in a local because it is used twice: in the header and in the progress
        // fraction toward the next rank.
        Rank hero = RankMath.heroRank(powers);
        Rank villain = RankMath.villainRank(powers);
        double heroScore = RankMath.heroScore(powers);

        int x = left + 12;
        int y = contentTop() + 8;
        graphics.text(font, Component.translatable("screen.herogenesis.rank.hero")
                .append(": " + hero.displayName() + String.format(Locale.ROOT, "   (%.1f)", heroScore)), x, y, hero.argb(), false);
        y += 12;
        graphics.text(font, Component.translatable("screen.herogenesis.rank.villain")
                .append(": " + villain.displayName() + String.format(Locale.ROOT,
                        "   (%.1f)", RankMath.villainScore(powers))), x, y, villain.argb(), false);
        y += 18;

        graphics.text(font, Component.translatable("screen.herogenesis.rank.breakdown"), x, y, 0xFFFFFFFF, false);
        y += 12;
        // The base sums powerScore over every owned power, while the synergy line below only looks
        // at the equipped ones.
        double base = powers.powers().stream().mapToDouble(RankMath::powerScore).sum();
        graphics.text(font, breakdownLine("screen.herogenesis.rank.base", base), x + 6, y, 0xFF9A9AA8, false);
        y += 10;
        graphics.text(font, breakdownLine("screen.herogenesis.rank.synergy",
                RankMath.synergyBonus(powers.equippedPowers())), x + 6, y, 0xFF6EFF6E, false);
        y += 10;
        // The penalty is negated so that the signed format prints it with a minus sign, for
        // example 4.0 becomes "-4.0".
        graphics.text(font, breakdownLine("screen.herogenesis.rank.overload",
                -RankMath.overloadPenalty(powers)), x + 6, y, 0xFFFF7070, false);
        y += 10;
        // Only one boost is shown. It is the corruption-based villain boost on the villain path
        // and the alignment-based hero boost otherwise, and both use the corruption label. A boost
        // of 0.15 prints as "+15%".
        double activeBoost = RankMath.isVillainPath(powers)
                ? RankMath.villainBoost(powers.corruption())
                : RankMath.heroBoost(powers.alignment());
        graphics.text(font, Component.translatable("screen.herogenesis.rank.corruption").getString()
                + ": " + String.format(Locale.ROOT, "+%.0f%%", activeBoost * 100.0D), x + 6, y, 0xFFB080FF, false);
        y += 18;

        // S_PLUS has no next rank here. Every other rank takes the constant declared after it, so
        // ranks must stay declared in ascending order.
        if (hero != Rank.S_PLUS) {
            Rank next = Rank.values()[hero.ordinal() + 1];
            double floor = hero.heroScoreFloor();
            double ceiling = hero.heroScoreCeiling();
            // The fraction is the score's position between the current rank's floor and ceiling.
            // With floor 100, ceiling 200 and score 150 it is 0.5, and the bar shows "50%".
            double fraction = (heroScore - floor) / (ceiling - floor);
            graphics.text(font, Component.translatable("screen.herogenesis.rank.next",
                    next.displayName(), String.format(Locale.ROOT, "%.0f", ceiling)), x, y, 0xFFFFFFFF, false);
            y += 12;
            drawProgressBar(graphics, x, y, panelWidth() - 24, fraction, 0xFFD4A017,
                    String.format(Locale.ROOT, "%.0f%%", fraction * 100.0D));
        } else {
            graphics.text(font, Component.translatable("screen.herogenesis.rank.peak"),
                    x, y, 0xFFD4A017, false);
        }
    }

    /**
     * Resolves the label to plain text and appends the value with a forced sign and one decimal,
     * for example 3.0 becomes "+3.0" and -2.5 stays "-2.5".
     */
    private String breakdownLine(String key, double value) {
        return Component.translatable(key).getString() + ": "
                + String.format(Locale.ROOT, "%+.1f", value);
    }
}
