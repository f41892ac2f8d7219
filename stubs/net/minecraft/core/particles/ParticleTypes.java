// Stand-in for Minecraft's particle types: each is known by its id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final ResourceLocation SPLASH = ResourceLocation.withDefaultNamespace("splash");
    public static final ResourceLocation BUBBLE_POP = ResourceLocation.withDefaultNamespace("bubble_pop");
}
