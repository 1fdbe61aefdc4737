// Stand-in for Minecraft's ChestBlockEntity: a 27-slot chest that can carry a loot table key and seed, filled from the table when first opened.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));
    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    public void setLootTable(@Nullable ResourceKey<LootTable> table, long seed) { lootTable = table; lootTableSeed = seed; setChanged(); }
    public void setLootTable(@Nullable ResourceKey<LootTable> table) { setLootTable(table, 0L); }
    public @Nullable ResourceKey<LootTable> getLootTable() { return lootTable; }
    /** On first opening: fills the slots in order from the loot table, rolled with the kept seed (the level's random when none), and forgets the table. */
    public void unpackLootTable() {
        if (lootTable == null || level == null || level.isClientSide()) return;
        List<ItemStack> loot = LootTable.get(lootTable).getRandomItems(lootTableSeed == 0L ? level.getRandom() : net.minecraft.util.RandomSource.create(lootTableSeed));
        lootTable = null;
        // Fills from slot 0 in order and drops any loot past slot 26, while Minecraft scatters
        // loot over random empty slots, splitting stacks.
        for (int i = 0; i < loot.size() && i < items.size(); i++) items.set(i, loot.get(i));
        setChanged();
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    /**
     * Minecraft's chest first unpacks a pending loot table here and in removeItem and setItem,
     * which this stub does not.
     */
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack s = items.get(slot);
        if (s.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = s.split(amount); setChanged(); return taken;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = items.get(slot); items.set(slot, ItemStack.EMPTY); return s; }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }

    @Override protected void saveAdditional(ValueOutput out) {
        if (lootTable != null) { out.putString("LootTable", lootTable.identifier().toString()); if (lootTableSeed != 0L) out.putLong("LootTableSeed", lootTableSeed); return; }
        // Uses one key per slot, while Minecraft writes an Items list whose entries carry a Slot
        // byte.
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) out.store("Slot" + i, ItemStack.CODEC, items.get(i));
    }
    @Override protected void loadAdditional(ValueInput in) {
        String table = in.getStringOr("LootTable", "");
        lootTable = table.isEmpty() ? null : ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(table));
        lootTableSeed = in.getLongOr("LootTableSeed", 0L);
        for (int i = 0; i < items.size(); i++) items.set(i, in.read("Slot" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY));
    }
}
