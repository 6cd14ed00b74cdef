// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public abstract class BlockEntity {
    private final BlockPos pos;
    private boolean changed;

    protected BlockEntity(BlockPos pos) {
        this.pos = pos.immutable();
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /**
     * Marks the block entity as changed since it was last saved.
     */
    public void setChanged() {
        changed = true;
    }
}
