// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The client's player. It shares the server player's Inventory object, which is all the
 * stand-in's syncing.
 */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, Inventory inventory) {
        super(level, inventory);
    }
}
