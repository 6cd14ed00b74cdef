// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;

/**
 * The vanilla items that the mod names, plus air and the five swords, under their vanilla ids.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item WOODEN_SWORD = sword("wooden_sword", 59, 4.0F);
    public static final Item STONE_SWORD = sword("stone_sword", 131, 5.0F);
    public static final Item IRON_SWORD = sword("iron_sword", 250, 6.0F);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", 1561, 7.0F);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", 2031, 8.0F);
    /**
     * The foods, ender pearl and experience bottle are plain items here: using them does nothing,
     * unlike in the game.
     */
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item BONE = register("bone");
    public static final Item ARROW = register("arrow");
    public static final Item STRING = register("string");
    public static final Item SPIDER_EYE = register("spider_eye");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item GHAST_TEAR = register("ghast_tear");
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item MAGMA_CREAM = register("magma_cream");
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane");
    public static final Item LEATHER = register("leather");
    public static final Item RABBIT_HIDE = register("rabbit_hide");
    public static final Item RABBIT_FOOT = register("rabbit_foot");
    public static final Item FEATHER = register("feather");
    public static final Item CHICKEN = register("chicken");
    public static final Item PORKCHOP = register("porkchop");
    public static final Item BEEF = register("beef");
    public static final Item MUTTON = register("mutton");
    public static final Item RABBIT = register("rabbit");
    public static final Item COD = register("cod");
    public static final Item SALMON = register("salmon");
    public static final Item INK_SAC = register("ink_sac");
    public static final Item GLOW_INK_SAC = register("glow_ink_sac");
    public static final Item SHULKER_SHELL = register("shulker_shell");
    public static final Item PRISMARINE_SHARD = register("prismarine_shard");
    public static final Item PRISMARINE_CRYSTALS = register("prismarine_crystals");
    public static final Item NAUTILUS_SHELL = register("nautilus_shell");
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1));
    public static final Item EMERALD = register("emerald");
    /**
     * Anvil, chest and ender chest are plain items here, not block items that place a block.
     */
    public static final Item ANVIL = register("anvil");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item CHEST = register("chest");
    public static final Item ENDER_CHEST = register("ender_chest");
    public static final Item REDSTONE = register("redstone");
    /**
     * The game's mace is damageable and has its own attack damage and fall bonus; this one has
     * neither and hits for 1.
     */
    public static final Item MACE = register("mace", new Item.Properties().stacksTo(1));
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item BARRIER = register("barrier");

    private Items() {
    }

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.parse(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }

    private static Item sword(String name, int durability, float attackDamage) {
        Item sword = register(name, new Item.Properties().durability(durability).attackDamage(attackDamage));
        sword.builtInRegistryHolder().bindTag(ItemTags.SWORDS);
        return sword;
    }
}
