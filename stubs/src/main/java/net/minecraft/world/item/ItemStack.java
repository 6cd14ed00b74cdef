// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * An item, a count, a damage value, enchantments and data components.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;
    private ItemEnchantments enchantments = new ItemEnchantments();
    /**
     * Damage and enchantments are fields here, not data components, so get and set with their
     * component types miss them; stack size and max damage come from the item alone, never from
     * components.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean is(Predicate<Holder<Item>> predicate) {
        return predicate.test(getItem().builtInRegistryHolder());
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T defaultValue) {
        return (T) components.getOrDefault(type, defaultValue);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantments.set(enchantment, level);
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.enchantments = enchantments.copy();
        copy.components.putAll(components);
        return copy;
    }

    /**
     * The item's id made readable: minecraft:diamond_sword reads "Diamond Sword".
     */
    public Component getHoverName() {
        Identifier id = BuiltInRegistries.ITEM.getKey(getItem());
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "unknown" : id.getPath()).split("_")) {
            name.append(name.length() > 0 ? " " : "").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem()
                && first.damage == second.damage
                && first.enchantments.equals(second.enchantments)
                && first.components.equals(second.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
