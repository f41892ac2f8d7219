// Stand-in for Minecraft's attached stem block: a stem grown onto its fruit.
package net.minecraft.world.level.block;

public class AttachedStemBlock extends Block {
}
