// Stand-in for Minecraft's MenuType: names the kind of a container menu.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>("merchant");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");
    private final String name;
    private MenuType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
