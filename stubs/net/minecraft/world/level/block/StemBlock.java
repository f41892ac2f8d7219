// Stand-in for Minecraft's stem block (pumpkin and melon stems).
package net.minecraft.world.level.block;

public class StemBlock extends Block {
}
