// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
