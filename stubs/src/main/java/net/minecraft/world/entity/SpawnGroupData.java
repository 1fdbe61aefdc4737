// Stand-in for Minecraft's SpawnGroupData: data shared by mobs of one spawn group.
package net.minecraft.world.entity;

public interface SpawnGroupData {}
