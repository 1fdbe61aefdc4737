// Stand-in for Forge's Result: an event's allow/deny/default outcome.
package net.minecraftforge.common.util;

public enum Result { ALLOW, DEFAULT, DENY }
