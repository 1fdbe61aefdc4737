/*
 * Adds three artifact slots, backed by the gear artifact inventory in PlayerPowers, to the
 * player's inventory menu. It also registers a change listener. On the server that listener
 * reapplies attribute bonuses and progression and requests a client sync. When the changed slot is
 * now filled, it also grants an advancement and sends a notification. install returns early once
 * the menu holds an artifact slot, so repeated calls add neither slots nor a second listener. In
 * creative mode, client-side slot changes are sent to the server with the slot index and the
 * slot's new content.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.network.CreativeGearArtifactPacket;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.progression.AdvancementHelper;
import com.alvevo.herogenesis.progression.AttributeProgression;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public final class GearArtifactMenuIntegration {
    public static final int FIRST_MENU_SLOT = 46;
    /**
     * Slots stack downward from (77, 8) at 18-pixel steps, so slot 2 sits at y = 8 + 2 × 18 = 44.
     */
    public static final int SLOT_X = 77;
    public static final int SLOT_Y = 8;
    public static final int SLOT_PITCH = 18;

    private GearArtifactMenuIntegration() {
    }

    public static void install(Player player, PlayerPowers powers) {
        if (player.inventoryMenu.slots.stream().anyMatch(GearArtifactSlot.class::isInstance)) {
            return;
        }
        for (int slot = 0; slot < 3; slot++) {
            player.inventoryMenu.addSlot(new GearArtifactSlot(player, powers, slot, SLOT_X, SLOT_Y + slot * SLOT_PITCH));
        }
        // Only a ServerPlayer does any work here. Attributes are rebuilt before
        // AttributeProgression runs, and both finish before the sync request.
        powers.setGearArtifactChangeListener(changedSlot -> {
            if (player instanceof ServerPlayer serverPlayer) {
                GearArtifactService.apply(serverPlayer, powers);
                AttributeProgression.apply(serverPlayer, powers);
                powers.requestClientSync();
                // An empty slot means the artifact was removed, which skips both the advancement
                // and the notification.
                if (!powers.gearArtifact(changedSlot).isEmpty()) {
                    AdvancementHelper.grant(serverPlayer, "progression/artifact_bearer");
                    HeroNetwork.notify(serverPlayer, NotificationPacket.Kind.MASTERY_UP,
                            "notification.herogenesis.gear_artifact_equipped");
                }
            }
        });
    }

    public static final class GearArtifactSlot extends SlotItemHandler {
        private final Player player;
        private final PlayerPowers powers;
        private final int gearSlot;

        private GearArtifactSlot(Player player, PlayerPowers powers, int gearSlot, int x, int y) {
            super(powers.gearArtifactInventory(), gearSlot, x, y);
            this.player = player;
            this.powers = powers;
            this.gearSlot = gearSlot;
            setBackground(Identifier.fromNamespaceAndPath("herogenesis", "container/slot/artifact"));
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Only artifact items are accepted, and placement also depends on hasGearArtifact for
            // this item and this slot's index.
            return stack.getItem() instanceof GearArtifactItem
                    && !powers.hasGearArtifact(stack.getItem(), gearSlot);
        }

        @Override
        public void setByPlayer(ItemStack stack, ItemStack previous) {
            super.setByPlayer(stack, previous);
            // Runs only on a client with infinite materials (creative mode). getItem() is read
            // after super.setByPlayer, so the packet carries the slot's new content.
            if (player.level().isClientSide() && player.hasInfiniteMaterials()) {
                HeroNetwork.sendToServer(CreativeGearArtifactPacket.of(gearSlot, getItem()));
            }
        }

        @Override
        public ItemStack remove(int amount) {
            ItemStack removed = super.remove(amount);
            // Sends only when something was actually removed, passing the slot's remaining
            // content.
            if (!removed.isEmpty() && player.level().isClientSide() && player.hasInfiniteMaterials()) {
                HeroNetwork.sendToServer(CreativeGearArtifactPacket.of(gearSlot, getItem()));
            }
            return removed;
        }

        @Override
        public int getMaxStackSize() {
            // Both overloads cap each artifact slot at one item.
            return 1;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return 1;
        }
    }
}
