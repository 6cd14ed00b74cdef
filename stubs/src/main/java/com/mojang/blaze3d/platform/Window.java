// Stand-in for Minecraft, written from the mod's calls.
package com.mojang.blaze3d.platform;

/**
 * The game window, measured in GUI-scaled pixels.
 */
public class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        setGuiScaledSize(guiScaledWidth, guiScaledHeight);
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
