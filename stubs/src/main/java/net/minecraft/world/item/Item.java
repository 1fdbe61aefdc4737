// Stand-in for Minecraft's Item: an item type with its default components and the hooks that using, hitting and mining call.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;
    static final TagKey<Block> SWORD_EFFICIENT = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("sword_efficient"));

    private final Map<DataComponentType<?>, Object> components;
    private final @Nullable ResourceKey<Item> key;
    private final String descriptionPrefix;
    private final @Nullable String overrideDescription;
    private String descriptionId;
    protected final @Nullable ToolMaterial toolMaterial;
    protected final @Nullable TagKey<Block> mineable;
    protected final boolean weapon;
    private final @Nullable EquipmentSlot equipmentSlot;
    protected final @Nullable EntityType<?> spawnEggType;
    private final int enchantmentValue;
    private final @Nullable TagKey<Item> repairItems;

    /**
     * Vanilla items also get item name, item model and repair cost components by default. This
     * stub copies only the map the Properties built, so a fresh stack has no ITEM_NAME, and
     * getName(stack) falls back to the translatable description id.
     */
    public Item(Properties p) {
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(p.components));
        this.key = p.id;
        this.descriptionPrefix = p.descriptionPrefix;
        this.overrideDescription = p.overrideDescription;
        this.toolMaterial = p.toolMaterial;
        this.mineable = p.mineable;
        this.weapon = p.weapon;
        this.equipmentSlot = p.equipmentSlot;
        this.spawnEggType = p.spawnEgg;
        this.enchantmentValue = p.enchantable;
        this.repairItems = p.repairable;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    @Override public Item asItem() { return this; }
    public Holder<Item> builtInRegistryHolder() { return Registry.of(Registries.ITEM).wrapAsHolder(this); }
    public Map<DataComponentType<?>, Object> components() { return components; }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T getDefaultComponent(DataComponentType<T> type) { return (T) components.get(type); }
    public @Nullable EquipmentSlot getEquipmentSlot() { return equipmentSlot; }

    public Identifier getId() {
        if (key != null) return key.identifier();
        Identifier id = Registry.of(Registries.ITEM).getKey(this);
        return id != null ? id : Identifier.withDefaultNamespace("unregistered");
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            if (overrideDescription != null) descriptionId = overrideDescription;
            else { Identifier id = getId(); descriptionId = descriptionPrefix + "." + id.getNamespace() + "." + id.getPath().replace('/', '.'); }
        }
        return descriptionId;
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { Component n = stack.getItemNameComponent(); return n != null ? n : getName(); }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    // ---- hooks the host calls (through ItemStack) ----

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (equipmentSlot != null && equipmentSlot != EquipmentSlot.MAINHAND && equipmentSlot != EquipmentSlot.OFFHAND) {
            ItemStack held = player.getItemInHand(hand);
            ItemStack worn = player.getItemBySlot(equipmentSlot);
            if (ItemStack.isSameItemSameComponents(held, worn)) return InteractionResult.FAIL;
            player.setItemSlot(equipmentSlot, held.copyWithCount(1));
            held.shrink(1);
            if (held.isEmpty()) return InteractionResult.SUCCESS.heldItemTransformedTo(worn.copy());
            if (!worn.isEmpty() && !player.getInventory().add(worn.copy())) player.drop(worn.copy(), false);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {}

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) { return 0.0F; }

    /** Called when this item hits a living target; the stack loses durability in ItemStack.hurtEnemy. */
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (!level.isClientSide() && (mineable != null || weapon) && state.getDestroySpeed(level, pos) != 0.0F)
            stack.hurtAndBreak(weapon && mineable == null ? 2 : 1, miner, EquipmentSlot.MAINHAND);
        return true;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (toolMaterial == null) return 1.0F;
        // Here swords get 1.5 on sword_efficient blocks and 1.0 everywhere else. Vanilla swords
        // also mine cobwebs much faster and are the correct tool for them, which neither this
        // method nor isCorrectToolForDrops reproduces.
        if (mineable == null) return state.is(SWORD_EFFICIENT) ? 1.5F : 1.0F;
        return state.is(mineable) ? toolMaterial.speed() : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return toolMaterial != null && mineable != null && state.is(mineable) && !state.is(toolMaterial.incorrectBlocksForDrops());
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {}

    public boolean isWeapon() { return weapon || mineable != null; }

    @Override public String toString() { return getId().toString(); }

    /** Context for tooltips: registries and level are not needed by the stand-in beyond the level. */
    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;
        @Nullable Level level();
        static TooltipContext of(@Nullable Level level) { return () -> level; }
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        @Nullable ResourceKey<Item> id;
        String descriptionPrefix = "item";
        @Nullable String overrideDescription;
        @Nullable ToolMaterial toolMaterial;
        @Nullable TagKey<Block> mineable;
        boolean weapon;
        @Nullable EquipmentSlot equipmentSlot;
        @Nullable EntityType<?> spawnEgg;
        int enchantable;
        @Nullable TagKey<Item> repairable;

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
            components.put(DataComponents.RARITY, Rarity.COMMON);
            components.put(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            components.put(DataComponents.LORE, ItemLore.EMPTY);
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int n) { return component(DataComponents.MAX_STACK_SIZE, n); }
        public Properties durability(int max) { component(DataComponents.MAX_DAMAGE, max); component(DataComponents.DAMAGE, 0); return stacksTo(1); }
        public Properties rarity(Rarity r) { return component(DataComponents.RARITY, r); }
        public Properties fireResistant() { return component(DataComponents.DAMAGE_RESISTANT, new DamageResistant(DamageTypeTags.IS_FIRE)); }
        public Properties spawnEgg(EntityType<?> type) { this.spawnEgg = type; return this; }
        public Properties useBlockDescriptionPrefix() { descriptionPrefix = "block"; return this; }
        public Properties overrideDescription(String key) { overrideDescription = key; return this; }
        /**
         * Vanilla stores enchantability, the repair tag and the equip slot as ENCHANTABLE,
         * REPAIRABLE and EQUIPPABLE components. This stub keeps them only in fields, so
         * ItemStack.get never reports those components.
         */
        public Properties enchantable(int value) { enchantable = value; return this; }
        public Properties repairable(TagKey<Item> tag) { repairable = tag; return this; }
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
        public Properties equippable(EquipmentSlot slot) { equipmentSlot = slot; return this; }

        public <T> Properties component(DataComponentType<T> type, @Nullable T value) {
            if (value == null) components.remove(type); else components.put(type, value);
            return this;
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            return durability(type.getDurability(material.durability())).attributes(material.createAttributes(type))
                .enchantable(material.enchantmentValue()).repairable(material.repairIngredient()).equippable(type.getSlot());
        }
        public Properties sword(ToolMaterial m, float damage, float speed) { return m.applySwordProperties(this, damage, speed); }
        public Properties pickaxe(ToolMaterial m, float damage, float speed) { return m.applyToolProperties(this, mineable("pickaxe"), damage, speed); }
        public Properties axe(ToolMaterial m, float damage, float speed) { return m.applyToolProperties(this, mineable("axe"), damage, speed); }
        public Properties shovel(ToolMaterial m, float damage, float speed) { return m.applyToolProperties(this, mineable("shovel"), damage, speed); }
        public Properties hoe(ToolMaterial m, float damage, float speed) { return m.applyToolProperties(this, mineable("hoe"), damage, speed); }

        /**
         * Vanilla tools and swords carry TOOL and WEAPON components, which drive mining speed,
         * drops and durability loss. Here the material, tag and weapon flag are plain fields read
         * by Item's own hooks, so no stack has those components.
         */
        Properties tool(ToolMaterial m, @Nullable TagKey<Block> mineableTag, boolean isWeapon) {
            toolMaterial = m; mineable = mineableTag; weapon = isWeapon; return this;
        }
        Properties weaponAttributes(float damage, float speed) {
            return attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)
                .build());
        }
        private static TagKey<Block> mineable(String tool) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/" + tool)); }
    }
}
