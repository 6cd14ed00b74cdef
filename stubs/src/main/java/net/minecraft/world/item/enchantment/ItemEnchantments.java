// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

import net.minecraft.core.Holder;

/**
 * Enchantment levels of one stack.
 */
public final class ItemEnchantments {
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return levels.object2IntEntrySet();
    }

    /**
     * A level of 0 or less removes the enchantment.
     */
    public void set(Holder<Enchantment> enchantment, int level) {
        // The game's ItemEnchantments is immutable, edited through a Mutable copy that caps levels
        // at 255; this one changes in place, with no cap.
        if (level <= 0) {
            levels.removeInt(enchantment);
        } else {
            levels.put(enchantment, level);
        }
    }

    public ItemEnchantments copy() {
        ItemEnchantments copy = new ItemEnchantments();
        copy.levels.putAll(levels);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments enchantments && enchantments.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return levels.toString();
    }
}
