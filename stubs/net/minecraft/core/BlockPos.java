// Stand-in for Minecraft's block position: x, y, z, equal by value.
package net.minecraft.core;

/**
 * Integer block position; unlike Minecraft's, relative ignores any vertical step of the direction,
 * so Y stays the same.
 */
public record BlockPos(int getX, int getY, int getZ) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos below() {
        return new BlockPos(getX, getY - 1, getZ);
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(getX + direction.stepX, getY, getZ + direction.stepZ);
    }

    public BlockPos offset(BlockPos by) {
        return new BlockPos(getX + by.getX, getY + by.getY, getZ + by.getZ);
    }

    public double distSqr(BlockPos to) {
        double dx = getX - to.getX, dy = getY - to.getY, dz = getZ - to.getZ;
        return dx * dx + dy * dy + dz * dz;
    }
}
