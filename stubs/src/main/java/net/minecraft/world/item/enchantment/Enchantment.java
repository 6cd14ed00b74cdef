// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item.enchantment;

/**
 * Enchantments are data in the game; the stand-in knows them only by the key of their holder.
 */
public final class Enchantment {
}
