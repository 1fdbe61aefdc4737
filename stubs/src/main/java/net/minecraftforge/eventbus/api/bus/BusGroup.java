// Stand-in for Forge EventBus 7's BusGroup: the named group of buses a mod's loading context hands out.
package net.minecraftforge.eventbus.api.bus;

public final class BusGroup {
    public static final BusGroup DEFAULT = new BusGroup("default");
    private final String name;

    private BusGroup(String name) { this.name = name; }

    public static BusGroup create(String name) { return new BusGroup(name); }

    public String name() { return name; }
    @Override public String toString() { return "BusGroup[" + name + "]"; }
}
