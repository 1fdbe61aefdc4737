/*
 * Runs the client side of an NPC conversation. Each DialogPacket goes through showNode, which
 * resolves the text, the option labels, the relation label and the NPC name, resets the
 * typewriter, and reruns layout. tick advances revealedChars, and extractRenderState draws only
 * that many characters across the wrapped lines, showing options only after the whole text is out.
 * A click or a number key reaches choose, which sends the option's originalIndex and refuses
 * further picks until the next showNode clears awaitingServer. Closing the screen sends
 * DialogClosedPacket.
 */
package com.alvevo.herogenesis.client.screen;

import com.alvevo.herogenesis.client.ClientPreferences;
import com.alvevo.herogenesis.dialog.RelationTier;
import com.alvevo.herogenesis.network.DialogChoicePacket;
import com.alvevo.herogenesis.network.DialogClosedPacket;
import com.alvevo.herogenesis.network.DialogPacket;
import com.alvevo.herogenesis.network.HeroNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.Entity;
import org.lwjgl.glfw.GLFW;

/**
 * The dialog UI — a panel pinned to the bottom of the screen in the classic RPG
 * style: the NPC's name and relation tier up top, text that types itself out
 * character by character, and numbered response options below once the text has
 * finished. Click to skip the reveal, click a response (or press its number) to
 * answer. Closing the screen ends the conversation.
 */
public class DialogScreen extends Screen {
    private static final int TEXT_PADDING = 10;
    private static final int LINE_HEIGHT = 11;
    private static final int OPTION_HEIGHT = 13;
    private static final int BOTTOM_MARGIN = 48;

    private static final int COLOR_PANEL = 0xF0101018;
    private static final int COLOR_PANEL_BORDER = 0xFF3C3C55;
    private static final int COLOR_ACCENT = 0xFFD4A017;
    private static final int COLOR_TEXT = 0xFFE8E8F0;
    private static final int COLOR_OPTION = 0xFF9A9AA8;
    private static final int COLOR_OPTION_HOVER = 0xFFFFFFFF;
    private static final int COLOR_OPTION_HOVER_BACK = 0x40D4A017;
    private static final int COLOR_OPTION_LOCKED = 0xFF55555F;
    private static final int COLOR_CONTINUE_HINT = 0xFF6A6A78;

    /**
     * Used both to look up the live entity for its name and as the target id in every packet sent
     * back.
     */
    private int npcEntityId;
    private String nodeId = "";
    private Component npcName = Component.empty();
    /**
     * Fallback name key, used only when the entity cannot be found in the client level.
     */
    private String npcNameKey = "entity.herogenesis.hero_trainer";
    private Component relationLabel = Component.empty();
    private int relationColor = COLOR_OPTION;

    private String fullText = "";
    /**
     * fullText wrapped to the panel's inner width. It is recomputed by every layout call, so it
     * follows both node changes and resizes.
     */
    private List<String> textLines = List.of();

    private List<DialogPacket.OptionEntry> options = List.of();
    /**
     * Parallel to options by index, and built together with it in showNode.
     */
    private List<Component> optionLabels = List.of();

    /** Characters of {@link #fullText} currently typed out; advances by the configured
     * speed each tick until the text is complete. */
    private int revealedChars;
    /** A choice was sent and the server has not answered yet — no further choice. */
    private boolean awaitingServer;

    /**
     * Panel geometry written only by layout and read by both drawing and click hit-testing, so the
     * two always agree.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int optionsTop;

    /**
     * showNode runs before init, while width is still 0. layout therefore sizes the panel against
     * a 420 fallback, and init lays it out again with the real screen size.
     */
    public DialogScreen(DialogPacket packet) {
        super(Component.translatable("screen.herogenesis.dialog"));
        showNode(packet);
    }

    /** Swaps in the next node of the conversation. */
    public void showNode(DialogPacket packet) {
        this.npcEntityId = packet.npcEntityId();
        this.npcNameKey = packet.npcNameKey();
        this.nodeId = packet.nodeId();
        // Flattened to a plain string so the typewriter counts plain characters; styling from the
        // translation is not kept.
        this.fullText = buildText(packet.textKey(), packet.textArgs()).getString();
        this.options = packet.options();
        List<Component> labels = new ArrayList<>(options.size());
        for (DialogPacket.OptionEntry option : options) {
            // A locked option shows the lock text naming its required tier instead of its own
            // label.
            labels.add(option.locked()
                    ? Component.translatable("dialog.herogenesis.locked",
                            Component.translatable(option.lockTierKey()))
                    : Component.translatable(option.labelKey()));
        }
        this.optionLabels = labels;
        // The colour comes from the tier computed from the points here, while the label text uses
        // the tier key the server sent.
        RelationTier tier = RelationTier.byPoints(packet.relationPoints());
        this.relationLabel = Component.translatable("dialog.herogenesis.relation",
                Component.translatable(packet.relationTierKey()),
                packet.relationPoints());
        this.relationColor = tier.argb();
        // Resetting both fields makes a new node type out from its start and accept a fresh
        // choice.
        this.revealedChars = 0;
        this.awaitingServer = false;
        this.npcName = resolveNpcName();
        layout();
    }

    /** Builds the node text from its lang key and args — dotted-id args expand into
     * their own translated names, plain words pass through. */
    private static Component buildText(String key, List<String> args) {
        // Arguments shaped like dotted lowercase ids, such as "item.minecraft.diamond", are
        // translated; anything else, such as "42", is inserted literally. The Object casts let
        // both kinds fill the one argument array.
        return Component.translatable(key, args.stream()
                .map(arg -> arg.matches("[a-z_]+(\\.[a-z0-9_]+)+")
                        ? (Object) Component.translatable(arg)
                        : (Object) Component.literal(arg))
                .toArray());
    }

    /**
     * The live entity's display name is preferred. The packet's key is used when there is no level
     * or the entity is not loaded on this client.
     */
    private Component resolveNpcName() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null) {
            Entity npc = minecraft.level.getEntity(npcEntityId);
            if (npc != null) {
                return npc.getDisplayName();
            }
        }
        return Component.translatable(npcNameKey);
    }

    @Override
    protected void init() {
        layout();
    }

    private void layout() {
        Minecraft minecraft = Minecraft.getInstance();
        // The panel uses the preferred width but never more than the screen width minus 24. For
        // example, a preference of 400 on a 300-wide screen gives 276.
        panelWidth = Math.min(ClientPreferences.uiSize().dialogWidth(), (width > 0 ? width : 420) - 24);
        int innerWidth = panelWidth - TEXT_PADDING * 2;
        textLines = minecraft.font.getSplitter()
                .splitLines(fullText, innerWidth, Style.EMPTY)
                .stream().map(FormattedText::getString).toList();
        // The height is padding, a 14 px name row, the wrapped text, an 8 px gap, the option rows
        // and an 8 px bottom gap. Three lines and two options give 10+14+33+8+26+8 = 99.
        panelHeight = TEXT_PADDING + 14
                + textLines.size() * LINE_HEIGHT
                + 8
                + options.size() * OPTION_HEIGHT
                + 8;
        panelLeft = (width - panelWidth) / 2;
        // The panel is anchored BOTTOM_MARGIN above the screen bottom and grows upward as content
        // grows.
        panelTop = height - BOTTOM_MARGIN - panelHeight;
        // This must repeat the first terms of the panelHeight sum so the option rows start right
        // after the text gap.
        optionsTop = panelTop + TEXT_PADDING + 14 + textLines.size() * LINE_HEIGHT + 8;
    }

    @Override
    public void tick() {
        super.tick();
        if (!textFullyRevealed()) {
            // Widening to long avoids overflow for a very large speed, and the min caps the count
            // at the text length.
            revealedChars = (int) Math.min(fullText.length(),
                    (long) revealedChars + ClientPreferences.dialogSpeed().charsPerTick());
        }
    }

    private boolean textFullyRevealed() {
        return revealedChars >= fullText.length();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        graphics.fill(panelLeft - 1, panelTop - 1, panelLeft + panelWidth + 1, panelTop + panelHeight + 1, COLOR_PANEL_BORDER);
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, COLOR_PANEL);

        graphics.text(font, npcName, panelLeft + TEXT_PADDING, panelTop + TEXT_PADDING - 3, COLOR_ACCENT);
        int nameWidth = font.width(npcName);
        graphics.fill(panelLeft + TEXT_PADDING, panelTop + TEXT_PADDING + 7, panelLeft + TEXT_PADDING + nameWidth, panelTop + TEXT_PADDING + 8, COLOR_ACCENT);
        graphics.text(font, relationLabel,
                panelLeft + panelWidth - TEXT_PADDING - font.width(relationLabel), panelTop + TEXT_PADDING - 3, relationColor);

        // remaining is spent line by line, so a line only partly reached is cut with substring and
        // later lines are not drawn.
        int remaining = revealedChars;
        int textY = panelTop + TEXT_PADDING + 14;
        for (String line : textLines) {
            if (remaining <= 0) {
                break;
            }
            String shown = remaining >= line.length() ? line : line.substring(0, remaining);
            graphics.text(font, shown, panelLeft + TEXT_PADDING, textY, COLOR_TEXT);
            remaining -= line.length();
            textY += LINE_HEIGHT;
        }

        // Options appear only after the full reveal; until then a skip hint sits at the bottom
        // right.
        if (textFullyRevealed()) {
            drawOptions(graphics, mouseX, mouseY);
        } else {
            graphics.text(font, Component.translatable("screen.herogenesis.dialog.skip"),
                    panelLeft + panelWidth - TEXT_PADDING - font.width(Component.translatable("screen.herogenesis.dialog.skip")),
                    panelTop + panelHeight - TEXT_PADDING - 2, COLOR_CONTINUE_HINT);
        }
    }

    private void drawOptions(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (int i = 0; i < options.size(); i++) {
            int rowTop = optionsTop + i * OPTION_HEIGHT;
            boolean locked = options.get(i).locked();
            // Locked rows, and every row while a choice is pending, never highlight.
            boolean hovered = !locked && !awaitingServer && isOverOption(mouseX, mouseY, rowTop);
            if (hovered) {
                graphics.fill(panelLeft + TEXT_PADDING - 4, rowTop - 2,
                        panelLeft + panelWidth - TEXT_PADDING + 4, rowTop + OPTION_HEIGHT - 3,
                        COLOR_OPTION_HOVER_BACK);
            }
            // The 1-based number matches the key mapping in keyPressed, where key '1' picks index
            // 0.
            Component label = Component.literal((i + 1) + ". ").append(optionLabels.get(i));
            int color = locked ? COLOR_OPTION_LOCKED : hovered ? COLOR_OPTION_HOVER : COLOR_OPTION;
            graphics.text(font, label, panelLeft + TEXT_PADDING + 4, rowTop, color);
        }
    }

    private boolean isOverOption(int mouseX, int mouseY, int rowTop) {
        // The hit box is the same rectangle as the hover fill. Its bottom edge is exclusive, so
        // for 12 px it covers rowTop-2 through rowTop+9, and neighbouring rows do not overlap.
        return mouseX >= panelLeft + TEXT_PADDING - 4
                && mouseX <= panelLeft + panelWidth - TEXT_PADDING + 4
                && mouseY >= rowTop - 2
                && mouseY < rowTop + OPTION_HEIGHT - 3;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // With the left button, a click during the reveal only finishes the text. A click on an
        // option counts only once the text is complete.
        if (event.button() == 0) {
            if (!textFullyRevealed()) {
                revealedChars = fullText.length();
                return true;
            }
            for (int i = 0; i < options.size(); i++) {
                if (isOverOption((int) event.x(), (int) event.y(), optionsTop + i * OPTION_HEIGHT)) {
                    choose(i);
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!textFullyRevealed() && (event.key() == GLFW.GLFW_KEY_SPACE || event.key() == GLFW.GLFW_KEY_ENTER)) {
            revealedChars = fullText.length();
            return true;
        }
        // Key codes for the digits are consecutive, so subtracting the code of '1' turns key '1'
        // into 0. Lower keys come out negative and are rejected.
        int option = event.key() - GLFW.GLFW_KEY_1;
        if (textFullyRevealed() && option >= 0 && option < options.size()) {
            choose(option);
            return true;
        }
        return super.keyPressed(event);
    }

    private void choose(int displayIndex) {
        // Repeat choices while the server is pending, and locked options, are dropped silently.
        if (awaitingServer || options.get(displayIndex).locked()) {
            return;
        }
        awaitingServer = true;
        // The server receives originalIndex rather than the row position, along with the node id
        // the choice belongs to.
        HeroNetwork.sendToServer(new DialogChoicePacket(npcEntityId, nodeId, options.get(displayIndex).originalIndex()));
    }

    @Override
    public void onClose() {
        // Any close of the screen, by Escape or otherwise, tells the server the conversation ended
        // before the screen is removed.
        HeroNetwork.sendToServer(new DialogClosedPacket(npcEntityId));
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the dialog.
        return false;
    }
}
