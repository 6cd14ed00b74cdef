// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * The changed positions of one section, each with its state when the packet was made.
 */
public class ClientboundSectionBlocksUpdatePacket implements Packet {
    private final SectionPos sectionPos;
    private final short[] positions;
    private final BlockState[] states;

    /**
     * Unlike the game's packet, this one cannot be written to or read from a buffer; it lives only
     * in memory.
     */
    public ClientboundSectionBlocksUpdatePacket(SectionPos sectionPos, ShortSet changedPositions, LevelChunkSection section) {
        this.sectionPos = sectionPos;
        this.positions = changedPositions.toShortArray();
        this.states = new BlockState[positions.length];
        for (int i = 0; i < positions.length; i++) {
            states[i] = section.getBlockState(positions[i]);
        }
    }

    public void runUpdates(BiConsumer<BlockPos, BlockState> consumer) {
        for (int i = 0; i < positions.length; i++) {
            consumer.accept(sectionPos.relativeToBlockPos(positions[i]), states[i]);
        }
    }

    @Override
    public String toString() {
        return "ClientboundSectionBlocksUpdatePacket[" + sectionPos + ", " + positions.length + " blocks]";
    }
}
