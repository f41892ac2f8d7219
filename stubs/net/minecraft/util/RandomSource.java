// Stand-in for Minecraft's random source: java.util.Random gives nextInt and nextDouble.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public static RandomSource create() {
        return new RandomSource();
    }
}
