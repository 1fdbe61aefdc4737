/*
 * Sends the server's full power and synergy definitions to the client, which replaces its registry
 * contents with them. encode and decode walk the same fields in the same order, with a count
 * before each list and a boolean before the optional evolution target, so any field added on one
 * side must be added at the same position on the other. fromRegistry snapshots the server
 * registry, and handle installs the decoded lists on the client, keeping their wire order.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.power.MasteryTier;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.power.SynergyRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Server -> client: the power and synergy definitions, so the client registry
 * matches the server's.
 */
public record DefinitionsPacket(List<PowerDefinition> powers, List<SynergyRule> synergies) {

    public static DefinitionsPacket fromRegistry() {
        // List.copyOf fixes the list contents at build time, so registry changes after this call
        // do not alter what this packet encodes.
        return new DefinitionsPacket(List.copyOf(PowerRegistry.all()), List.copyOf(PowerRegistry.allSynergies()));
    }

    public static void encode(DefinitionsPacket pkt, FriendlyByteBuf buf) {
        buf.writeVarInt(pkt.powers.size());
        for (PowerDefinition power : pkt.powers) {
            buf.writeIdentifier(power.id());
            // The tier goes by constant name and is resolved with PowerTier.byName on decode, so
            // reordering PowerTier constants does not change what is sent.
            buf.writeUtf(power.tier().name());
            buf.writeVarInt(power.maxLevel());
            buf.writeVarInt(power.tags().size());
            power.tags().forEach(buf::writeUtf);
            buf.writeVarInt(power.abilities().size());
            for (AbilityDefinition ability : power.abilities()) {
                buf.writeUtf(ability.id());
                // writeEnum sends the ordinal, so AbilityType and MasteryTier must declare their
                // constants in the same order on client and server.
                buf.writeEnum(ability.type());
                buf.writeEnum(ability.mastery());
                buf.writeUtf(ability.effect());
                buf.writeVarInt(ability.cooldownTicks());
                buf.writeDouble(ability.xpPerUse());
                buf.writeVarInt(ability.params().size());
                // Pairs are written in the params map's own iteration order; the receiver rebuilds
                // them into a HashMap, so that order is not preserved.
                ability.params().forEach((key, value) -> {
                    buf.writeUtf(key);
                    buf.writeDouble(value);
                });
            }
            // Presence flag first, then the identifier only when present; decode reads the flag to
            // choose between Optional.of and Optional.empty.
            buf.writeBoolean(power.evolvesTo().isPresent());
            if (power.evolvesTo().isPresent()) {
                buf.writeIdentifier(power.evolvesTo().get());
            }
        }
        buf.writeVarInt(pkt.synergies.size());
        for (SynergyRule rule : pkt.synergies) {
            buf.writeIdentifier(rule.id());
            buf.writeUtf(rule.tagA());
            buf.writeUtf(rule.tagB());
            buf.writeDouble(rule.scoreBonus());
            buf.writeUtf(rule.hybridEffect());
        }
    }

    public static DefinitionsPacket decode(FriendlyByteBuf buf) {
        int powerCount = buf.readVarInt();
        List<PowerDefinition> powers = new ArrayList<>(powerCount);
        for (int i = 0; i < powerCount; i++) {
            Identifier id = buf.readIdentifier();
            PowerTier tier = PowerTier.byName(buf.readUtf());
            // maxLevel is read here in wire order even though PowerDefinition takes it as its
            // fifth argument.
            int maxLevel = buf.readVarInt();
            int tagCount = buf.readVarInt();
            List<String> tags = new ArrayList<>(tagCount);
            for (int t = 0; t < tagCount; t++) {
                tags.add(buf.readUtf());
            }
            int abilityCount = buf.readVarInt();
            List<AbilityDefinition> abilities = new ArrayList<>(abilityCount);
            for (int a = 0; a < abilityCount; a++) {
                String abilityId = buf.readUtf();
                AbilityType type = buf.readEnum(AbilityType.class);
                MasteryTier mastery = buf.readEnum(MasteryTier.class);
                String effect = buf.readUtf();
                int cooldown = buf.readVarInt();
                double xpPerUse = buf.readDouble();
                int paramCount = buf.readVarInt();
                Map<String, Double> params = new HashMap<>();
                for (int p = 0; p < paramCount; p++) {
                    params.put(buf.readUtf(), buf.readDouble());
                }
                abilities.add(new AbilityDefinition(abilityId, type, mastery, effect, cooldown, xpPerUse, params));
            }
            Optional<Identifier> evolvesTo = buf.readBoolean() ? Optional.of(buf.readIdentifier()) : Optional.empty();
            powers.add(new PowerDefinition(id, tier, tags, abilities, maxLevel, evolvesTo));
        }
        int synergyCount = buf.readVarInt();
        List<SynergyRule> synergies = new ArrayList<>(synergyCount);
        for (int i = 0; i < synergyCount; i++) {
            // Java evaluates arguments left to right, so this reads id, tagA, tagB, scoreBonus and
            // hybridEffect in exactly the order encode wrote them.
            synergies.add(new SynergyRule(buf.readIdentifier(), buf.readUtf(), buf.readUtf(),
                    buf.readDouble(), buf.readUtf()));
        }
        return new DefinitionsPacket(powers, synergies);
    }

    public static void handle(DefinitionsPacket pkt, CustomPayloadEvent.Context ctx) {
        // A non-null sender means the packet came from a client, so it is ignored and only
        // server-sent definitions update the registry.
        if (ctx.getSender() != null) {
            return;
        }
        // LinkedHashMap keeps the wire order; if two powers share an id, the later definition
        // replaces the earlier one but keeps the first one's position.
        Map<Identifier, PowerDefinition> powerMap = new LinkedHashMap<>();
        pkt.powers.forEach(p -> powerMap.put(p.id(), p));
        PowerRegistry.setPowers(powerMap);
        Map<Identifier, SynergyRule> synergyMap = new LinkedHashMap<>();
        pkt.synergies.forEach(r -> synergyMap.put(r.id(), r));
        // Powers are installed before synergies, and each call receives a complete replacement
        // map.
        PowerRegistry.setSynergies(synergyMap);
    }
}
