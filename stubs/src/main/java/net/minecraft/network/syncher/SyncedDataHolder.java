// Stand-in for Minecraft's SyncedDataHolder: the owner (an entity) told when a synched value changes.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    /**
     * Empty by default here; Minecraft declares it abstract.
     */
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
}
