// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block with one state. A destroy speed below 0 means it cannot be broken.
 */
public class Block {
    private final String name;
    private final float destroySpeed;
    private final SoundType soundType;
    private final boolean container;
    private final BlockState defaultState;

    public Block(String name, float destroySpeed, SoundType soundType, boolean container) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.soundType = soundType;
        this.container = container;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    public boolean hasBlockEntity() {
        return container;
    }

    /**
     * Every container block gets a chest's 27-slot block entity here, whatever the block.
     */
    public BlockEntity newBlockEntity() {
        return container ? new ChestBlockEntity() : null;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
