// Stand-in for Minecraft's block: its id is the one it is registered under in Blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public BlockState defaultBlockState() {
        return new BlockState(this, 0);
    }
}
