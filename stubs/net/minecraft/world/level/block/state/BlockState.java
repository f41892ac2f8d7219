// Stand-in for Minecraft's block state: a block and, for water, its level (0 is a source).
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block getBlock, int level) {
    private static final FluidState EMPTY = new FluidState(ResourceLocation.withDefaultNamespace("empty"), false);
    private static final FluidState WATER = new FluidState(ResourceLocation.withDefaultNamespace("water"), true);
    private static final FluidState FLOWING_WATER = new FluidState(ResourceLocation.withDefaultNamespace("flowing_water"), false);

    public boolean is(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.BLOCK.getKey(getBlock));
    }

    public FluidState getFluidState() {
        // Only the water block carries a fluid here; in Minecraft, waterlogged blocks do too.
        if (getBlock != Blocks.WATER) return EMPTY;
        return level == 0 ? WATER : FLOWING_WATER;
    }
}
