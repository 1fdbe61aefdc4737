// Stand-in for Blaze3D's RenderPipeline: a named way of drawing (only the name is kept).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
    @Override
    public String toString() { return name; }
}
