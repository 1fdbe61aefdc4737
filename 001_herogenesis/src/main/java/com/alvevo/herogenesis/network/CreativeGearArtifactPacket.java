/*
 * Lets a client with infinite materials write one Gear slot directly on the server. The compact
 * constructor reduces every stack to one item or EMPTY, whether it is built locally or decoded.
 * handle passes the decoded request to applyRequest and then resends the full inventory menu, so
 * the client's view is corrected whether or not the write succeeded.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.item.GearArtifactItem;
import com.alvevo.herogenesis.player.PlayerPowersEvents;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Creative inventory support for Gear slots: the client asks the server
 * (infinite-materials players only) to set one slot directly.
 */
public record CreativeGearArtifactPacket(int gearSlot, ItemStack stack) {

    /**
     * Runs for local construction and for decode alike, so a stack of 5 on the wire arrives as a
     * single item and an empty stack is always the shared EMPTY instance.
     */
    public CreativeGearArtifactPacket {
        stack = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    public static CreativeGearArtifactPacket of(int gearSlot, ItemStack stack) {
        return new CreativeGearArtifactPacket(gearSlot, stack);
    }

    public static void encode(CreativeGearArtifactPacket packet, RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(packet.gearSlot);
        ItemStack.OPTIONAL_UNTRUSTED_STREAM_CODEC.encode(buf, packet.stack);
    }

    public static CreativeGearArtifactPacket decode(RegistryFriendlyByteBuf buf) {
        return new CreativeGearArtifactPacket(
                buf.readVarInt(),
                ItemStack.OPTIONAL_UNTRUSTED_STREAM_CODEC.decode(buf));
    }

    public static void handle(CreativeGearArtifactPacket packet, CustomPayloadEvent.Context context) {
        ServerPlayer sender = context.getSender();
        if (sender == null) {
            return;
        }
        applyRequest(sender, packet.gearSlot, packet.stack);
        // Runs even when applyRequest returned false, which pulls the client's creative view back
        // to the server state after a rejected request.
        sender.inventoryMenu.broadcastFullState();
    }

    /**
     * Set one Gear slot (empty clears it). Only players with infinite materials
     * may do this, and only Gear artifacts are accepted.
     */
    public static boolean applyRequest(ServerPlayer sender, int gearSlot, ItemStack stack) {
        if (!sender.hasInfiniteMaterials()) {
            return false;
        }
        // A one-element array is used because the lambda cannot assign a local variable; if
        // withPowers never calls the callback, the result stays false.
        boolean[] ok = new boolean[1];
        PlayerPowersEvents.withPowers(sender, p -> {
            // Copied again because applyRequest is public and callers can pass stacks that did not
            // go through the record constructor.
            ItemStack push = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
            if (!push.isEmpty() && !(push.getItem() instanceof GearArtifactItem)) {
                return;
            }
            ok[0] = p.setGearArtifact(gearSlot, push);
            if (ok[0]) {
                // Power data is pushed only on success; a failed write sends nothing beyond the
                // menu broadcast in handle.
                HeroNetwork.syncPowers(sender, p);
            }
        });
        return ok[0];
    }
}
