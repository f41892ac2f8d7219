// Stand-in for Minecraft's built-in registries: the block registry that Blocks fills.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = Blocks.REGISTRY;
}
