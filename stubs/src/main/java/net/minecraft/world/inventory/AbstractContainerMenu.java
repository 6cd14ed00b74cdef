// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.inventory;

/**
 * The player's open menu. The stand-in's client shares the server player's Inventory object, so
 * there are no slot changes to push to it.
 */
public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
