// Stand-in for Minecraft's RenderShape: how a block is drawn (model or not at all).
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
