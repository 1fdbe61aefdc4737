// Stand-in for Minecraft's QuartPos: conversion between block and quarter-chunk (biome) coordinates.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}
    public static int fromBlock(int block) { return block >> 2; }
}
