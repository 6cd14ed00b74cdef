// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /**
     * Drops a copy of every stack in the container into the world at that position.
     */
    public static void dropContents(Level level, BlockPos pos, Container container) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                serverLevel.dropItem(stack.copy());
            }
        }
    }
}
