// Stand-in for Minecraft's MobEffect: a status effect kind with a category, colour, attribute modifiers and a per-tick action.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobEffect {
    /** What the effect does each tick (returns false to end the effect), and how often it runs. */
    public interface TickAction { boolean apply(ServerLevel level, LivingEntity entity, int amplifier); }
    public interface TickRate { boolean shouldApply(int duration, int amplifier); }

    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();
    private TickAction action;
    private TickRate rate = (d, a) -> false;
    private boolean instant;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public boolean isInstantenous() { return instant; }
    public String getDescriptionId() { return descriptionId == null ? "effect.unregistered" : descriptionId; }
    public net.minecraft.network.chat.Component getDisplayName() { return net.minecraft.network.chat.Component.translatable(getDescriptionId()); }
    MobEffect withDescriptionId(String id) { descriptionId = id; return this; }
    MobEffect withTick(TickRate rate, TickAction action) { this.rate = rate; this.action = action; return this; }
    MobEffect instant() { instant = true; return this; }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation op) {
        modifiers.put(attribute, new AttributeModifier(id, amount, op)); return this;
    }
    /**
     * Ticking comes only from the rate and action set through withTick, not from subclass
     * overrides as in Minecraft; with no action set, no tick ever runs.
     */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return action != null && rate.shouldApply(duration, amplifier); }
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return action == null || action.apply(level, entity, amplifier); }

    public void addAttributeModifiers(net.minecraft.world.entity.ai.attributes.AttributeMap map, int amplifier) {
        modifiers.forEach((attr, m) -> {
            AttributeInstance i = map.getInstance(attr);
            if (i != null) i.addOrUpdateTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
        });
    }
    public void removeAttributeModifiers(net.minecraft.world.entity.ai.attributes.AttributeMap map) {
        modifiers.forEach((attr, m) -> { AttributeInstance i = map.getInstance(attr); if (i != null) i.removeModifier(m.id()); });
    }
}
