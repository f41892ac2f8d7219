// Stand-in for Minecraft's block list: the blocks that this mod, its example and its tests use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Registry<Block> REGISTRY = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Block AIR = register("air", new Block());
    public static final Block FARMLAND = register("farmland", new Block());
    public static final Block DIRT = register("dirt", new Block());
    /**
     * Water is a plain Block here; in Minecraft it is a LiquidBlock, and wheat and farmland have
     * their own block classes too.
     */
    public static final Block WATER = register("water", new Block());
    public static final Block WHEAT = register("wheat", new Block());
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", new StemBlock());
    public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new AttachedStemBlock());
    public static final Block PUMPKIN = register("pumpkin", new Block());
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block());
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block());
    public static final Block GRAVEL = register("gravel", new Block());
    public static final Block MOSS_BLOCK = register("moss_block", new Block());

    private static Block register(String name, Block block) {
        return REGISTRY.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
