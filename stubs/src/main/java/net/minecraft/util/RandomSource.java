// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

/**
 * A seedable random source.
 */
public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create() {
        return new RandomSource(new Random().nextLong());
    }

    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    public double nextDouble() {
        return random.nextDouble();
    }
}
