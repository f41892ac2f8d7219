// Stand-in for Minecraft's direction: the four horizontal ones.
package net.minecraft.core;

import java.util.List;

public enum Direction {
    /**
     * Minecraft's Direction also has UP and DOWN; this stub lacks them.
     */
    NORTH(0, -1), EAST(1, 0), SOUTH(0, 1), WEST(-1, 0);

    final int stepX, stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    public static final class Plane {
        public static final List<Direction> HORIZONTAL = List.of(NORTH, EAST, SOUTH, WEST);
    }
}
