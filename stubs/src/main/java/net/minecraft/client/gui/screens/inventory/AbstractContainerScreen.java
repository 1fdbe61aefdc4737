// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, drawing its slots with their items.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ContainerScreenEvent;

/**
 * Centres the panel, so a width of 320 gives leftPos (320-176)/2 = 72. It records the panel, each
 * non-empty slot's item and count, and the widgets as text. Unlike Minecraft, it draws nothing and
 * has no slot clicking.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }
    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.record("panel " + leftPos + "," + topPos + " size " + imageWidth + "x" + imageHeight);
        ContainerScreenEvent.Render.Background.BUS.post(new ContainerScreenEvent.Render.Background(this, graphics));
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                graphics.record("slot " + i + " at " + (leftPos + slot.x) + "," + (topPos + slot.y) + ": "
                        + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount());
            }
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
