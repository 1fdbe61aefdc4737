// Stand-in for Minecraft's ItemStack: a count of an item with its data components (the item's defaults plus this stack's changes).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public final class ItemStack {
    /**
     * Unlike vanilla, whose CODEC rejects air and counts outside 1 to 99 and leaves the empty
     * stack to OPTIONAL_CODEC, the CODEC below accepts any count and loads air or an unknown id as
     * EMPTY.
     */
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new HashMap<>());
    /** Saved form: {"id": "ns:path", "count": n, "components": {"ns:name": value, "!ns:name": {} for a removed default}}. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("id").forGetter(s -> s.getItem().getId()),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            CompoundTag.CODEC.optionalFieldOf("components", new CompoundTag()).forGetter(ItemStack::savePatch)
        ).apply(i, ItemStack::load));
    /** Also reads/writes the empty stack (saved as minecraft:air, count 0). */
    public static final Codec<ItemStack> OPTIONAL_CODEC = CODEC;
    /**
     * Vanilla's stream codecs write the count as a VarInt followed by the item and its component
     * patch; this one writes a presence flag and then the whole stack as NBT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> { buf.writeBoolean(!stack.isEmpty()); if (!stack.isEmpty()) buf.writeNbt(stack.save()); },
            buf -> { if (!buf.readBoolean()) return EMPTY; Tag t = buf.readNbt(); return t == null ? EMPTY : CODEC.parse(NbtOps.INSTANCE, t).result().orElse(EMPTY); });
    /**
     * Both aliases share the optional codec. Unlike vanilla, STREAM_CODEC therefore also reads and
     * writes the empty stack, and the untrusted variant adds no component validation.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_UNTRUSTED_STREAM_CODEC = OPTIONAL_STREAM_CODEC;
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final @Nullable Item item;
    private int count;
    /** Changes over the item's default components; an Optional.empty() value marks a removed default. */
    private final Map<DataComponentType<?>, Optional<Object>> patch;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, new LinkedHashMap<>()); }
    public ItemStack(Holder<Item> item) { this(item.value(), 1); }
    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }
    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Optional<Object>> patch) {
        this.item = item; this.count = count; this.patch = patch;
    }

    // ---- basic state ----
    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { if (this != EMPTY) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { setCount(count - n); }
    public void consume(int n, @Nullable LivingEntity user) { if (user == null || !(user instanceof Player p && p.hasInfiniteMaterials())) shrink(n); }
    public ItemStack split(int n) { int take = Math.min(n, getCount()); ItemStack out = copyWithCount(take); shrink(take); return out; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(patch)); }
    public ItemStack copyWithCount(int n) { if (isEmpty()) return EMPTY; ItemStack c = copy(); c.setCount(n); return c; }
    public ItemStack copyAndClear() { if (isEmpty()) return EMPTY; ItemStack c = copy(); setCount(0); return c; }
    public int getMaxStackSize() { Integer n = get(DataComponents.MAX_STACK_SIZE); return n == null ? 1 : n; }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(ItemLike other) { return getItem() == other.asItem(); }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && getItemHolder().is(tag); }
    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }
    public static boolean matches(ItemStack a, ItemStack b) { return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b)); }

    // ---- components ----
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<Object> p = patch.get(type);
        if (p != null) return (T) p.orElse(null);
        return (T) item.components().get(type);
    }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    public boolean has(DataComponentType<?> type) { return get(type) != null; }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        T old = get(type);
        if (value == null) return remove(type);
        if (Objects.equals(item.components().get(type), value)) patch.remove(type); else patch.put(type, Optional.of(value));
        return old;
    }
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        if (this == EMPTY) return null;
        T old = get(type);
        if (item.components().containsKey(type)) patch.put(type, Optional.empty()); else patch.remove(type);
        return old;
    }
    public <T> @Nullable T update(DataComponentType<T> type, T fallback, UnaryOperator<T> f) { return set(type, f.apply(getOrDefault(type, fallback))); }
    public <T, U> @Nullable T update(DataComponentType<T> type, T fallback, U arg, java.util.function.BiFunction<T, U, T> f) { return set(type, f.apply(getOrDefault(type, fallback), arg)); }
    /** The effective components: item defaults with this stack's changes applied. */
    public Map<DataComponentType<?>, Object> getComponents() {
        Map<DataComponentType<?>, Object> m = new LinkedHashMap<>(isEmpty() ? Map.of() : item.components());
        patch.forEach((k, v) -> { if (v.isPresent()) m.put(k, v.get()); else m.remove(k); });
        return m;
    }

    // ---- damage ----
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public int getDamageValue() { Integer d = get(DataComponents.DAMAGE); return d == null ? 0 : d; }
    public int getMaxDamage() { Integer d = get(DataComponents.MAX_DAMAGE); return d == null ? 0 : d; }
    /** Wears the stack by amount (not for creative players); a worn-out stack shrinks by one. */
    public void hurtAndBreak(int amount, @Nullable LivingEntity owner, @Nullable EquipmentSlot slot) {
        // Unlike vanilla, no Unbreaking or other enchantment reduces the amount. The slot argument
        // is ignored, so the owner gets no break effect, and the damage is applied on the client
        // too.
        if (!isDamageableItem() || amount <= 0 || (owner instanceof Player p && p.hasInfiniteMaterials())) return;
        int next = getDamageValue() + amount;
        if (next >= getMaxDamage()) { shrink(1); set(DataComponents.DAMAGE, 0); }
        else set(DataComponents.DAMAGE, next);
    }
    /**
     * The level argument is ignored; vanilla passes it on to the enchantment effects that change
     * durability loss.
     */
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable LivingEntity owner, Consumer<Item> onBreak) {
        Item it = getItem(); int before = getCount();
        hurtAndBreak(amount, owner, null);
        if (getCount() < before) onBreak.accept(it);
    }

    // ---- enchantments ----
    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }
    public void enchant(Holder<Enchantment> enchantment, int level) { set(DataComponents.ENCHANTMENTS, getEnchantments().withLevel(enchantment, level)); }

    // ---- names and tooltips ----
    public Rarity getRarity() { Rarity r = get(DataComponents.RARITY); Rarity base = r == null ? Rarity.COMMON : r;
        if (!isEnchanted()) return base;
        return switch (base) { case COMMON, UNCOMMON -> Rarity.RARE; case RARE -> Rarity.EPIC; default -> base; }; }
    @Nullable Component getItemNameComponent() { return get(DataComponents.ITEM_NAME); }
    public Component getItemName() { return getItem().getName(this); }
    public Component getHoverName() { Component c = get(DataComponents.CUSTOM_NAME); return c != null ? c : getItemName(); }
    public Component getStyledHoverName() {
        MutableComponent c = Component.empty().append(getHoverName()).withStyle(getRarity().color());
        return has(DataComponents.CUSTOM_NAME) ? c.withStyle(ChatFormatting.ITALIC) : c;
    }
    /**
     * Vanilla also attaches a hover event that shows the item; this stub returns only the
     * bracketed name coloured by rarity.
     */
    public Component getDisplayName() {
        return Component.literal("[").append(getHoverName()).append("]").withStyle(getRarity().color());
    }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot, action);
    }

    // ---- dispatch entry points the host calls ----
    /** Right-click in the air; puts a transformed stack back in the hand. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        InteractionResult r = getItem().use(level, player, hand);
        if (r instanceof InteractionResult.Success s && s.heldItemTransformedTo() != null && s.heldItemTransformedTo() != this)
            player.setItemInHand(hand, s.heldItemTransformedTo());
        return r;
    }
    /** Right-click on a block. */
    public InteractionResult useOn(UseOnContext context) { return isEmpty() ? InteractionResult.PASS : getItem().useOn(context); }
    /** Right-click on a living entity. */
    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return isEmpty() ? InteractionResult.PASS : getItem().interactLivingEntity(this, player, target, hand);
    }
    /** Melee hit with this stack: item hook, then durability for weapons and tools. */
    public boolean hurtEnemy(LivingEntity target, LivingEntity attacker) {
        if (isEmpty()) return false;
        Item it = getItem();
        it.hurtEnemy(this, target, attacker);
        if (it.isWeapon()) hurtAndBreak(it.weapon && it.mineable == null ? 1 : 2, attacker, EquipmentSlot.MAINHAND);
        return true;
    }
    public void postHurtEnemy(LivingEntity target, LivingEntity attacker) { if (!isEmpty()) getItem().postHurtEnemy(this, target, attacker); }
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) { return isEmpty() ? 0.0F : getItem().getAttackDamageBonus(target, damage, source); }
    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) { if (!isEmpty()) getItem().mineBlock(this, level, state, pos, player); }
    public float getDestroySpeed(BlockState state) { return isEmpty() ? 1.0F : getItem().getDestroySpeed(this, state); }
    public boolean isCorrectToolForDrops(BlockState state) { return !isEmpty() && getItem().isCorrectToolForDrops(this, state); }
    /**
     * Vanilla also counts down the stack's pickup animation timer here; this stub keeps no such
     * timer.
     */
    public void inventoryTick(Level level, Entity entity, @Nullable EquipmentSlot slot) {
        if (!isEmpty() && level instanceof ServerLevel sl) getItem().inventoryTick(this, sl, entity, slot);
    }

    // ---- saving ----
    private CompoundTag savePatch() {
        CompoundTag tag = new CompoundTag();
        Registry<DataComponentType<?>> reg = Registry.of(Registries.DATA_COMPONENT_TYPE);
        patch.forEach((type, value) -> {
            Identifier id = reg.getKey(type);
            if (id == null) return;
            if (value.isEmpty()) { tag.put("!" + id, new CompoundTag()); return; }
            Tag encoded = encode(type, value.get());
            if (encoded != null) tag.put(id.toString(), encoded);
        });
        return tag;
    }
    @SuppressWarnings("unchecked")
    private static <T> @Nullable Tag encode(DataComponentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec == null ? null : codec.encodeStart(NbtOps.INSTANCE, (T) value).result().orElse(null);
    }
    private static ItemStack load(Identifier id, int count, CompoundTag components) {
        Item item = Registry.of(Registries.ITEM).getValue(id);
        if (item == null || item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, count);
        Registry<DataComponentType<?>> reg = Registry.of(Registries.DATA_COMPONENT_TYPE);
        for (String key : components.keySet()) {
            boolean removed = key.startsWith("!");
            DataComponentType<?> type = reg.getValue(Identifier.parse(removed ? key.substring(1) : key));
            if (type == null) continue;
            if (removed) { stack.remove(type); continue; }
            decodeInto(stack, type, components.get(key));
        }
        return stack;
    }
    private static <T> void decodeInto(ItemStack stack, DataComponentType<T> type, Tag tag) {
        Codec<T> codec = type.codec();
        if (codec != null) codec.parse(NbtOps.INSTANCE, tag).result().ifPresent(v -> stack.set(type, v));
    }
    public Tag save() { return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow(); }
    /**
     * The registries argument is ignored here and in parse. Vanilla encodes and decodes with them
     * so that components bound to registries can resolve.
     */
    public Tag save(net.minecraft.core.HolderLookup.Provider registries) { return save(); }
    public static Optional<ItemStack> parse(net.minecraft.core.HolderLookup.Provider registries, Tag tag) { return CODEC.parse(NbtOps.INSTANCE, tag).result(); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
