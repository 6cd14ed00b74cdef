// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A view of one 16-block cube of a chunk.
 */
public class LevelChunkSection {
    private final LevelChunk chunk;
    private final SectionPos pos;

    public LevelChunkSection(LevelChunk chunk, SectionPos pos) {
        this.chunk = chunk;
        this.pos = pos;
    }

    public BlockState getBlockState(short relative) {
        return chunk.getBlockState(pos.relativeToBlockPos(relative));
    }
}
