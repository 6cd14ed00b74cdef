// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    /**
     * Only fire_aspect has a key here.
     */
    public static final ResourceKey<Enchantment> FIRE_ASPECT = ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse("fire_aspect"));

    private Enchantments() {
    }
}
