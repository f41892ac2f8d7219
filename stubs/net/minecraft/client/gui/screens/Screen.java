// Stand-in for Minecraft's screen: rendering gives the screen's text.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    public abstract String render();
}
