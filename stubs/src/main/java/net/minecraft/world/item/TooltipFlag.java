// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item;

public enum TooltipFlag {
    /**
     * Only NORMAL here; Minecraft also has ADVANCED.
     */
    NORMAL
}
