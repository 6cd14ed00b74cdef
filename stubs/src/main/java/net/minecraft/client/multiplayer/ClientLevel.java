// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/**
 * The client's copy of the world; it holds no blocks of its own.
 */
public class ClientLevel extends Level {
    @Override
    public boolean isClientSide() {
        return true;
    }
}
