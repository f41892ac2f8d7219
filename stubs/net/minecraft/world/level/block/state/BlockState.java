// Stand-in for Minecraft's block state: a block and, for water, its level (0 is a source).
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block getBlock, int level) {
    public boolean is(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.BLOCK.getKey(getBlock));
    }

    public FluidState getFluidState() {
        if (getBlock != Blocks.WATER) return new FluidState(ResourceLocation.withDefaultNamespace("empty"), false);
        return new FluidState(ResourceLocation.withDefaultNamespace(level == 0 ? "water" : "flowing_water"), level == 0);
    }
}
