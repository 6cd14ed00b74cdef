// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType EMPTY = new SoundType(SoundEvents.EMPTY);
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_BREAK);
    public static final SoundType WOOD = new SoundType(SoundEvents.WOOD_BREAK);
    /**
     * Holds the break sound only, no place or step sounds.
     */
    private final SoundEvent breakSound;

    public SoundType(SoundEvent breakSound) {
        this.breakSound = breakSound;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }
}
