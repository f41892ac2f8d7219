// Stand-in for Minecraft's biome: only its base temperature.
package net.minecraft.world.level.biome;

public record Biome(float getBaseTemperature) {
}
