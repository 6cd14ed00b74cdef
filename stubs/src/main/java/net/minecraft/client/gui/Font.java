// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client.gui;

/**
 * A monospaced font: every character advances 6 pixels.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
