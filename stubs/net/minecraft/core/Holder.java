// Stand-in for Minecraft's registry holder: gives the value it holds.
package net.minecraft.core;

public interface Holder<T> {
    T value();
}
