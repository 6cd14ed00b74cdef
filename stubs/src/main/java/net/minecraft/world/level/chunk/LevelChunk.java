// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A 16x16 column of the flat world: bedrock at y -64, stone up to 63, air above, plus every
 * position that was changed since.
 */
public class LevelChunk {
    private final int chunkX;
    private final int chunkZ;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos);
        if (state != null) {
            return state;
        }
        if (pos.getY() == -64) {
            return Blocks.BEDROCK.defaultBlockState();
        }
        return pos.getY() > -64 && pos.getY() <= 63 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * Returns the state that was there, or null when the position already held this state. The
     * block entity goes with the old block and a new one comes with the new block.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return null;
        }
        BlockPos key = pos.immutable();
        changed.put(key, state);
        blockEntities.remove(key);
        if (state.hasBlockEntity()) {
            blockEntities.put(key, state.getBlock().newBlockEntity());
        }
        return old;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public LevelChunkSection getSection(int index) {
        return new LevelChunkSection(this, SectionPos.of(SectionPos.asLong(chunkX, index - 4, chunkZ)));
    }
}
