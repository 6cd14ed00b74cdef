// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client.input;

/**
 * A mouse button press at a GUI position; button 0 is the left one.
 */
public record MouseButtonEvent(double x, double y, int button) {
}
