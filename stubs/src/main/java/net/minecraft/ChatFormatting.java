// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN,
    DARK_AQUA,
    GOLD,
    GRAY,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    BOLD;

    public boolean isColor() {
        return this != BOLD;
    }
}
