// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * 36 slots (0-8 the hotbar) and the off-hand slot, 36.
 */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    /**
     * Armor slots are left out, so the off-hand sits at 36, where Minecraft places it at 40.
     */
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE + 1];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Tops up stacks of the same item and components, then fills empty slots. The given stack
     * shrinks by what was placed; true when anything was.
     */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            ItemStack held = items[slot];
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.setCount(held.getCount() + moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                ItemStack placed = stack.copy();
                placed.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
                items[slot] = placed;
                stack.shrink(placed.getCount());
            }
        }
        return stack.getCount() < before;
    }
}
