// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * 27 slots, and a loot table that fills its empty slots the first time the chest is opened or
 * broken.
 */
public class ChestBlockEntity extends BlockEntity implements Container, RandomizableContainer {
    private final ItemStack[] items = new ItemStack[27];
    private LootTable lootTable;

    public ChestBlockEntity() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public void setLootTable(LootTable lootTable) {
        this.lootTable = lootTable;
    }

    @Override
    public void unpackLootTable(Player player) {
        if (lootTable == null) {
            return;
        }
        // Loot fills empty slots in order, and overflow is lost; the game scatters loot and splits
        // stacks.
        int slot = 0;
        for (ItemStack stack : lootTable.getRandomItems(new LootContext())) {
            while (slot < items.length && !items[slot].isEmpty()) {
                slot++;
            }
            if (slot < items.length) {
                items[slot] = stack;
            }
        }
        lootTable = null;
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        // Unlike the game, reading a slot does not unpack the loot first.
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    @Override
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }
}
