// Stand-in for Minecraft's fluid state: the fluid's id and whether it is a source.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public record FluidState(ResourceLocation fluid, boolean isSource) {
    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(fluid);
    }
}
