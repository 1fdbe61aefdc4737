// Stand-in for Blaze3D's InputConstants: key codes, key kinds and the held-key query.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RCONTROL = 345;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public record Key(Type type, int value) {
        public int getValue() { return value; }
    }

    /**
     * Reads the stub Window; the real method asks GLFW.
     */
    public static boolean isKeyDown(Window window, int key) { return window.isKeyDown(key); }
}
