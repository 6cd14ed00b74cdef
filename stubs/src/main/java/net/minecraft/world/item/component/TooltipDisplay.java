// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item.component;

public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
