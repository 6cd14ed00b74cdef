// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.loot.v3;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    /**
     * Fired with the rolled drops of a loot table, which the listeners may change in place.
     */
    public static final Event<ModifyDrops> MODIFY_DROPS = new Event<>(listeners -> (table, context, drops) -> {
        for (ModifyDrops listener : listeners) {
            listener.modifyLootTableDrops(table, context, drops);
        }
    });

    private LootTableEvents() {
    }

    @FunctionalInterface
    public interface ModifyDrops {
        void modifyLootTableDrops(LootTable table, LootContext context, List<ItemStack> drops);
    }
}
