// Stand-in for Minecraft's IdMap: values with stable integer ids.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
    int getId(T value);
    T byId(int id);
    int size();
}
