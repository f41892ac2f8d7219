// Stand-in for Minecraft's fluid: only the type that fluid tags are keyed by.
package net.minecraft.world.level.material;

public class Fluid {
}
