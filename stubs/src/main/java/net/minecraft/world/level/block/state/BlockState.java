// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Only Blocks.AIR counts here; Minecraft also treats cave air and void air as air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    public boolean hasBlockEntity() {
        return block.hasBlockEntity();
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
