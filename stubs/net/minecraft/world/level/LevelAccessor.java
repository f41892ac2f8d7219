// Stand-in for Minecraft's level accessor: the type crop events hand their level as.
package net.minecraft.world.level;

public interface LevelAccessor {
}
