// Stand-in for Minecraft's server level: a server-side level whose particle bursts are printed.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    public int sendParticles(ResourceLocation type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        System.out.printf("particles %s x%d at %.1f %.1f %.1f%n", type, count, x, y, z);
        return count;
    }
}
