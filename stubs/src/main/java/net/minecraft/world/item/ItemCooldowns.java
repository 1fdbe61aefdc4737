// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    private record Instance(int start, int end) {}
    private final Map<Identifier, Instance> cooldowns = new HashMap<>();
    private int tickCount;

    /**
     * Vanilla takes the group from a USE_COOLDOWN component when it names one; this stub always
     * uses the item id.
     */
    public Identifier getCooldownGroup(ItemStack stack) { return stack.getItem().getId(); }
    public boolean isOnCooldown(ItemStack stack) { return getCooldownPercent(stack, 0.0F) > 0.0F; }
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        Instance i = cooldowns.get(getCooldownGroup(stack));
        if (i == null) return 0.0F;
        float total = i.end - i.start, left = i.end - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }
    public void tick() { tickCount++; cooldowns.values().removeIf(i -> i.end <= tickCount); }
    public void addCooldown(ItemStack stack, int ticks) { addCooldown(getCooldownGroup(stack), ticks); }
    public void addCooldown(Identifier group, int ticks) { if (ticks > 0) cooldowns.put(group, new Instance(tickCount, tickCount + ticks)); }
}
