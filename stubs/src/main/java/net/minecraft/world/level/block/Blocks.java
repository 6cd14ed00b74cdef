// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Only these four of the game's blocks exist here.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", 0.0F, SoundType.EMPTY, false);
    public static final Block STONE = new Block("stone", 1.5F, SoundType.STONE, false);
    public static final Block BEDROCK = new Block("bedrock", -1.0F, SoundType.STONE, false);
    public static final Block CHEST = new Block("chest", 2.5F, SoundType.WOOD, true);

    private Blocks() {
    }
}
