// Stand-in for Minecraft's RenderType: names how a model is drawn (kind of pass and its texture).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
    @Override
    public String toString() { return name; }
}
