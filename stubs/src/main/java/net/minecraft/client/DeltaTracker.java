// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client;

/**
 * The part of a tick that has passed when a frame is drawn.
 */
public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
