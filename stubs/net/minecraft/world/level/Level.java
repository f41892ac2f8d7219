// Stand-in for Minecraft's level: a map of placed blocks (air elsewhere) in one biome, y -64 to 319.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Level implements LevelAccessor {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private final boolean clientSide;
    private Biome biome = new Biome(0.8f);

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public boolean isLoaded(BlockPos pos) {
        // Only the height range counts here; Minecraft also requires the chunk to be loaded.
        return pos.getY() >= -64 && pos.getY() <= 319;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Places the block and prints the change: position, old id, new id. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        System.out.printf("block %d %d %d: %s -> %s%n", pos.getX(), pos.getY(), pos.getZ(),
                BuiltInRegistries.BLOCK.getKey(getBlockState(pos).getBlock()), BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        blocks.put(pos, state);
        return true;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Every position gets the one biome here; Minecraft looks the biome up per position.
        return () -> biome;
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }
}
