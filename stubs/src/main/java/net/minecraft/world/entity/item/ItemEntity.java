// Stand-in for Minecraft's ItemEntity: a dropped item stack; a player touching it after the pickup delay takes it.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

import java.util.UUID;

public class ItemEntity extends Entity {
    private static final int INFINITE = 32767;
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay;
    private @Nullable UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z); setDeltaMovement(dx, dy, dz); setItem(stack);
    }
    public ItemStack getItem() { return item; }
    @Override public net.minecraft.network.chat.Component getName() { return item.isEmpty() ? super.getName() : item.getHoverName(); }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int d) { pickupDelay = d; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setUnlimitedLifetime() { age = -32768; }
    public void setTarget(@Nullable UUID t) { target = t; }
    @Override protected double getDefaultGravity() { return 0.04; }
    @Override
    public void tick() {
        if (item.isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE) pickupDelay--;
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= 6000) { discard(); return; }
        // Nearby items are never merged here, as vanilla's are.
        if (!level().isClientSide() && pickupDelay == 0)
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0), p -> p.isAlive() && !p.isSpectator())) playerTouch(p);
    }
    public void playerTouch(Player player) {
        if (pickupDelay != 0 || (target != null && !target.equals(player.getUUID()))) return;
        int before = item.getCount();
        player.getInventory().add(item);
        // Awards a single stat by this id; vanilla awards the picked-up stat of the item itself
        // and plays the take animation.
        if (item.getCount() != before && player.level() instanceof net.minecraft.server.level.ServerLevel) player.awardStat(net.minecraft.resources.Identifier.withDefaultNamespace("pickup"), before - item.getCount());
        if (item.isEmpty()) discard();
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Age", age); out.putInt("PickupDelay", pickupDelay);
        // The target is not saved, so a reload frees the item for any player; vanilla keeps it as
        // its owner.
        if (!item.isEmpty()) out.store("Item", ItemStack.CODEC, item);
    }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        age = in.getIntOr("Age", 0); pickupDelay = in.getIntOr("PickupDelay", 0);
        item = in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        if (item.isEmpty()) discard();
    }
}
