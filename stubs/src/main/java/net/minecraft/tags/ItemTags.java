// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * Bound to the five swords in Items.
     */
    public static final TagKey<Item> SWORDS = TagKey.create(Registries.ITEM, Identifier.parse("swords"));

    private ItemTags() {
    }
}
