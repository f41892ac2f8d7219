// Stand-in for Minecraft's registry keys: the ones whose tags this mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = new ResourceKey<>(ResourceLocation.withDefaultNamespace("block"));
    public static final ResourceKey<Registry<Fluid>> FLUID = new ResourceKey<>(ResourceLocation.withDefaultNamespace("fluid"));
}
