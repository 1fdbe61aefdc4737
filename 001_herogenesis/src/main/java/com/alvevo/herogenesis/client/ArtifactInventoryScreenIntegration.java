/*
 * Adds three extra slots, at menu indices 46 to 48, to the survival inventory and the creative
 * inventory tab. In both screens a slot frame is drawn behind each of the three slots. In the
 * creative tab, the creative menu's entries at those indices are also swapped for SlotWrapper
 * objects that point at the player's inventoryMenu slots and sit in a column at x 127. Screen init
 * and mouse presses redo the swap so the slots are in place before a click is handled, and the
 * background render does it again before drawing. Every path needs menus with at least 49 slots.
 */
package com.alvevo.herogenesis.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.ScreenEvent;

public final class ArtifactInventoryScreenIntegration {
    /**
     * Source corner in INVENTORY_LOCATION that each survival frame blit copies from.
     */
    private static final int VANILLA_SLOT_TEXTURE_X = 7;
    private static final int VANILLA_SLOT_TEXTURE_Y = 83;
    private static final Identifier CREATIVE_INVENTORY_TEXTURE =
            Identifier.withDefaultNamespace("textures/gui/container/creative_inventory/tab_inventory.png");
    /**
     * Source corner in the creative tab texture that each creative frame blit copies from.
     */
    private static final int CREATIVE_GEAR_FRAME_X = 53;
    private static final int CREATIVE_GEAR_FRAME_Y = 5;
    private static final int SLOT_FRAME_SIZE = 18;
    /**
     * GUI-relative position of the first creative slot; the next two sit 18 and 36 pixels lower.
     */
    private static final int CREATIVE_SLOT_X = 127;
    private static final int CREATIVE_SLOT_Y = 1;

    private ArtifactInventoryScreenIntegration() {
    }

    /**
     * Each call attaches all three listeners again, so it belongs in one-time client setup.
     */
    public static void register() {
        ScreenEvent.Init.Post.BUS.addListener(ArtifactInventoryScreenIntegration::onScreenInit);
        ScreenEvent.MouseButtonPressed.Pre.BUS.addListener(ArtifactInventoryScreenIntegration::onMouseButtonPressed);
        ContainerScreenEvent.Render.Background.BUS.addListener(ArtifactInventoryScreenIntegration::onRenderBackground);
    }

    private static void onScreenInit(final ScreenEvent.Init.Post event) {
        prepareCreativeArtifactSlots(event.getScreen());
    }

    private static void onMouseButtonPressed(final ScreenEvent.MouseButtonPressed.Pre event) {
        prepareCreativeArtifactSlots(event.getScreen());
    }

    /**
     * Other creative tabs and other screens are left untouched.
     */
    private static void prepareCreativeArtifactSlots(final Screen screen) {
        if (screen instanceof CreativeModeInventoryScreen creative && creative.isInventoryOpen()) {
            remapCreativeArtifactSlots(creative);
        }
    }

    private static void onRenderBackground(final ContainerScreenEvent.Render.Background event) {
        AbstractContainerScreen<?> screen = event.getContainerScreen();
        int slotX;
        int slotY;
        Identifier texture;
        int textureX;
        int textureY;
        // In the survival inventory the first slot sits at 77,8 relative to the GUI corner, and
        // the menu slots are not moved.
        if (screen instanceof InventoryScreen) {
            slotX = 77;
            slotY = 8;
            texture = InventoryScreen.INVENTORY_LOCATION;
            textureX = VANILLA_SLOT_TEXTURE_X;
            textureY = VANILLA_SLOT_TEXTURE_Y;
        } else if (screen instanceof CreativeModeInventoryScreen creative && creative.isInventoryOpen()) {
            // When the swap fails (no player, or a menu under 49 slots) no frames are drawn
            // either.
            if (!remapCreativeArtifactSlots(creative)) {
                return;
            }
            slotX = CREATIVE_SLOT_X;
            slotY = CREATIVE_SLOT_Y;
            texture = CREATIVE_INVENTORY_TEXTURE;
            textureX = CREATIVE_GEAR_FRAME_X;
            textureY = CREATIVE_GEAR_FRAME_Y;
        } else {
            return;
        }

        // Indices 46 to 48 only exist when the menu has at least 49 slots.
        if (screen.getMenu().slots.size() < 49) {
            return;
        }

        // Draw a slot frame behind each of the three artifact slots.
        GuiGraphicsExtractor graphics = event.getGuiGraphics();
        // Each frame starts one pixel up and left of the slot position; with guiLeft 100 in the
        // survival screen, left is 100 + 77 - 1 = 176, and the frames land at top, top + 18 and
        // top + 36.
        int left = screen.getGuiLeft() + slotX - 1;
        int top = screen.getGuiTop() + slotY - 1;
        for (int slot = 0; slot < 3; slot++) {
            // The last two arguments give the source texture sheet as 256 by 256 pixels.
            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    texture,
                    left,
                    top + slot * SLOT_FRAME_SIZE,
                    textureX,
                    textureY,
                    SLOT_FRAME_SIZE,
                    SLOT_FRAME_SIZE,
                    256,
                    256
            );
        }
    }

    /**
     * Returns true once all three slots are usable. A slot that is already a wrapper at the
     * expected position is kept, so the calls on every init, click and render only replace entries
     * that are missing or moved.
     */
    private static boolean remapCreativeArtifactSlots(final CreativeModeInventoryScreen screen) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null
                || player.inventoryMenu.slots.size() < 49
                || screen.getMenu().slots.size() < 49) {
            return false;
        }

        // Replace the creative menu's artifact slots with wrappers positioned in the gear column.
        for (int artifactSlot = 0; artifactSlot < 3; artifactSlot++) {
            // Indices 46, 47 and 48 get y values of 1, 19 and 37.
            int menuIndex = 46 + artifactSlot;
            int y = CREATIVE_SLOT_Y + artifactSlot * SLOT_FRAME_SIZE;
            Slot visible = screen.getMenu().slots.get(menuIndex);
            // The wrapper targets the player's own inventory-menu slot at the same index, so items
            // placed in the creative view land in that real slot.
            Slot target = player.inventoryMenu.getSlot(menuIndex);
            if (visible instanceof CreativeModeInventoryScreen.SlotWrapper
                    && visible.x == CREATIVE_SLOT_X
                    && visible.y == y) {
                continue;
            }

            CreativeModeInventoryScreen.SlotWrapper wrapper = new CreativeModeInventoryScreen.SlotWrapper(
                    target,
                    menuIndex,
                    CREATIVE_SLOT_X,
                    y
            );
            // Slot.index is normally assigned when a slot is added to a menu; list.set skips that
            // step, so the menu position is written here by hand.
            wrapper.index = menuIndex;
            screen.getMenu().slots.set(menuIndex, wrapper);
        }
        return true;
    }
}
