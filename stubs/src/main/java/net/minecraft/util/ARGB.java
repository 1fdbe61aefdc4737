// Stand-in for Minecraft's ARGB: packing/unpacking of 0xAARRGGBB colours.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}
    public static int alpha(int c) { return c >>> 24; }
    public static int red(int c) { return c >> 16 & 255; }
    public static int green(int c) { return c >> 8 & 255; }
    public static int blue(int c) { return c & 255; }
    public static int color(int a, int r, int g, int b) { return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255; }
    public static int color(int r, int g, int b) { return color(255, r, g, b); }
    public static int color(int a, int rgb) { return (a & 255) << 24 | rgb & 0xFFFFFF; }
    public static int opaque(int c) { return c | 0xFF000000; }
    public static int transparent(int c) { return c & 0xFFFFFF; }
    public static int white(float a) { return color(as8BitChannel(a), 255, 255, 255); }
    public static int black(float a) { return color(as8BitChannel(a), 0, 0, 0); }
    public static int colorFromFloat(float a, float r, float g, float b) { return color(as8BitChannel(a), as8BitChannel(r), as8BitChannel(g), as8BitChannel(b)); }
    public static int as8BitChannel(float v) { return Mth.floor(Mth.clamp(v, 0f, 1f) * 255f); }
    public static int multiply(int a, int b) {
        return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
    }
    public static int lerp(float t, int a, int b) {
        return color(Mth.lerpInt(t, alpha(a), alpha(b)), Mth.lerpInt(t, red(a), red(b)), Mth.lerpInt(t, green(a), green(b)), Mth.lerpInt(t, blue(a), blue(b)));
    }
}
