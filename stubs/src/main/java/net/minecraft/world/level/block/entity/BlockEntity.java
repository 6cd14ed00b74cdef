// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
    private boolean changed;

    /**
     * Marks the block entity as changed since it was last saved.
     */
    public void setChanged() {
        changed = true;
    }
}
