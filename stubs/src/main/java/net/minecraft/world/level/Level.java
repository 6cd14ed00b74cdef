// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level;

public abstract class Level {
    public abstract boolean isClientSide();
}
