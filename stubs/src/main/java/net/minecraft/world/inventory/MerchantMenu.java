// Stand-in for Minecraft's MerchantMenu: the trade menu over a merchant's offers; tradeOffer(n) pays from the inventory and gives the result.
package net.minecraft.world.inventory;

import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private static final AtomicInteger IDS = new AtomicInteger(1);
    private final Merchant trader;
    private final Inventory inventory;
    private final SimpleContainer tradeContainer = new SimpleContainer(3);
    private Component title = Component.empty();
    private int merchantLevel;

    /**
     * Unlike Minecraft, where each server player keeps its own counter, one static counter serves
     * every player, and ids cycle 2, 3, ... 100, 1.
     */
    public static int nextContainerId() { return IDS.getAndIncrement() % 100 + 1; }

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader; this.inventory = inventory;
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        // Unlike Minecraft, nothing fills this result slot from the payment slots and the chosen
        // offer, and trades go through tradeOffer instead.
        addSlot(new Slot(tradeContainer, 2, 220, 37) { @Override public boolean mayPlace(ItemStack s) { return false; } });
        for (int i = 0; i < 3; i++) for (int j = 0; j < 9; j++) addSlot(new Slot(inventory, j + (i + 1) * 9, 108 + j * 18, 84 + i * 18));
        for (int j = 0; j < 9; j++) addSlot(new Slot(inventory, j, 108 + j * 18, 142));
    }

    public MerchantOffers getOffers() { return trader.getOffers(); }
    public Component getTitle() { return title; }
    public void setTitle(Component title) { this.title = title; }
    public void setMerchantLevel(int level) { merchantLevel = level; }

    @Override public boolean stillValid(Player player) { return trader.getTradingPlayer() == player; }

    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        // Unlike Minecraft, which returns the payment items only on the server and drops them for
        // a dead or disconnected player, this stub returns them on any side.
        for (int i = 0; i < 2; i++) {
            ItemStack s = tradeContainer.removeItemNoUpdate(i);
            if (!s.isEmpty() && !player.getInventory().add(s)) player.drop(s, false);
        }
    }

    /** Number of items the inventory holds that meet the cost. */
    private int count(ItemCost cost) {
        int n = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) { ItemStack s = inventory.getItem(i); if (cost.test(s)) n += s.getCount(); }
        return n;
    }
    private void takeFromInventory(ItemCost cost, int amount) {
        for (int i = 0; i < inventory.getContainerSize() && amount > 0; i++) {
            ItemStack s = inventory.getItem(i);
            if (!cost.test(s)) continue;
            int n = Math.min(amount, s.getCount());
            s.shrink(n); amount -= n;
            if (s.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
        }
        inventory.setChanged();
    }

    /**
     * Performs offer n for the trading player: checks stock and the inventory holds the (price-adjusted) costs, takes them,
     * gives the result, then notifies the merchant (which counts the use and fires the trade event). Returns a message key-like
     * reason when it fails, or null on success.
     */
    public String tradeOffer(int index) {
        MerchantOffers offers = trader.getOffers();
        if (index < 0 || index >= offers.size()) return "no such offer";
        MerchantOffer offer = offers.get(index);
        Player player = inventory.player;
        if (offer.isOutOfStock()) return "out of stock";
        ItemStack costA = offer.getCostA();
        ItemCost a = offer.getItemCostA().withCount(costA.getCount());
        if (count(a) < a.count()) return "missing " + a.count() + " " + costA.getHoverName().getString();
        if (offer.getItemCostB().isPresent()) {
            ItemCost b = offer.getItemCostB().get();
            if (b.getItem() == a.getItem() ? count(a) < a.count() + b.count() : count(b) < b.count())
                return "missing " + b.count() + " " + b.itemStack().getHoverName().getString();
        }
        ItemStack payA = new ItemStack(a.getItem(), a.count());
        ItemStack payB = offer.getItemCostB().map(ItemCost::itemStack).orElse(ItemStack.EMPTY);
        if (!offer.take(payA.copy(), payB.copy())) return "payment refused";
        takeFromInventory(a, a.count());
        offer.getItemCostB().ifPresent(b -> takeFromInventory(b, b.count()));
        ItemStack result = offer.assemble();
        int usesBefore = offer.getUses();
        trader.notifyTrade(offer);
        if (offer.getUses() == usesBefore) offer.increaseUses();
        if (!inventory.add(result) && !result.isEmpty()) player.drop(result, false);
        broadcastChanges();
        return null;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), before = stack.copy();
        // Unlike Minecraft, which moves inventory stacks between the main rows and the hotbar, a
        // shift-click from the inventory here fills the two payment slots.
        boolean moved = index < 3 ? moveItemStackTo(stack, 3, 39, true) : moveItemStackTo(stack, 0, 2, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, before); else slot.setChanged();
        return before;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder("Trading: ").append(title.getString());
        MerchantOffers offers = trader.getOffers();
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer o = offers.get(i);
            sb.append("\n  offer ").append(i).append(": ").append(o.getCostA().getCount()).append(" ").append(o.getCostA().getHoverName().getString());
            if (!o.getCostB().isEmpty()) sb.append(" + ").append(o.getCostB().getCount()).append(" ").append(o.getCostB().getHoverName().getString());
            sb.append(" -> ").append(o.getResult().getCount()).append(" ").append(o.getResult().getHoverName().getString())
              .append(" (").append(o.getUses()).append("/").append(o.getMaxUses()).append(o.isOutOfStock() ? ", out of stock" : "").append(")");
        }
        return sb.toString();
    }
}
