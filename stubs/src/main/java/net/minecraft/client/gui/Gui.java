// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/**
 * The in-game interface; it holds the open screen.
 */
public class Gui {
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
