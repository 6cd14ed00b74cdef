// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.core;

/**
 * A 16x16x16 section's coordinates. As a long: x in the top 22 bits, z in the next 22, y in the
 * low 20. A position inside a section packs into a short as x, z, y nibbles.
 */
public final class SectionPos {
    private final int x;
    private final int y;
    private final int z;

    private SectionPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static long asLong(BlockPos pos) {
        return asLong(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static long asLong(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((z & 0x3FFFFFL) << 20) | (y & 0xFFFFFL);
    }

    public static SectionPos of(long packed) {
        // Shifting left first and back arithmetically restores each part's sign.
        return new SectionPos((int) (packed >> 42), (int) (packed << 44 >> 44), (int) (packed << 22 >> 42));
    }

    public static short sectionRelativePos(BlockPos pos) {
        return (short) ((pos.getX() & 15) << 8 | (pos.getZ() & 15) << 4 | pos.getY() & 15);
    }

    public BlockPos relativeToBlockPos(short relative) {
        return new BlockPos(x * 16 + (relative >> 8 & 15), y * 16 + (relative & 15), z * 16 + (relative >> 4 & 15));
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int z() {
        return z;
    }

    @Override
    public String toString() {
        return "SectionPos[" + x + ", " + y + ", " + z + "]";
    }
}
