// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;

public interface RandomizableContainer {
    void unpackLootTable(Player player);
}
