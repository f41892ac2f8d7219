/*
 * Client-only entry point that registers NeoForge's built-in ConfigurationScreen as this mod's
 * config screen, so the common config can be edited in game.
 */
package com.bratedex.ffcropevaporation;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = FFCropEvaporationMod.MODID, dist = Dist.CLIENT)
public class FFCropEvaporationModClient {
    public FFCropEvaporationModClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
