// Stand-in for Minecraft's resource key: here only a registry's id.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
