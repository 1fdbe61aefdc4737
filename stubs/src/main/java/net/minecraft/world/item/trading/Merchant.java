// Stand-in for Minecraft's Merchant: something a player can trade with through a MerchantMenu.
package net.minecraft.world.item.trading;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public interface Merchant {
    void setTradingPlayer(@Nullable Player player);
    @Nullable Player getTradingPlayer();
    MerchantOffers getOffers();
    /** Called after a trade; the implementation counts the use (increaseUses) and fires the trade event. */
    void notifyTrade(MerchantOffer offer);
    boolean isClientSide();

    /** Opens the trade menu for the player (the player's containerMenu becomes a MerchantMenu over this merchant). */
    default void openTradingScreen(Player player, Component name, int level) {
        // Set directly here; Minecraft opens it through the player and sends offers.
        MerchantMenu menu = new MerchantMenu(MerchantMenu.nextContainerId(), player.getInventory(), this);
        menu.setTitle(name);
        menu.setMerchantLevel(level);
        player.containerMenu = menu;
        standin.Host.out.accept("[screen trade] " + name.getString() + " — " + getOffers().size() + " offers");
    }
}
