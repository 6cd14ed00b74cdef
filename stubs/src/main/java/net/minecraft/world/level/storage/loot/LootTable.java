// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.world.item.ItemStack;

/**
 * A fixed list of drops; each roll gives copies of them, passed through MODIFY_DROPS.
 */
public class LootTable {
    private final List<ItemStack> items;

    public LootTable(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    public List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : items) {
            drops.add(item.copy());
        }
        LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(this, context, drops);
        return drops;
    }
}
