// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.server;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Fills the built-in registries before anything looks an id up.
 */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        SoundEvents.PLAYER_LEVELUP.location();
        Blocks.AIR.defaultBlockState();
        Items.AIR.getDefaultMaxStackSize();
    }
}
