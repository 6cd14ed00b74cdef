/*
 * Keeps a player's mob drops as counts inside the bag item stack's custom data, under a root
 * compound that holds an item-id-to-count map, a capacity level and an auto-store flag. Every
 * write goes through updateRoot, which copies the custom tag, edits the root and sets the
 * component back on the stack. Entry points find the first bag in the player's inventory, then
 * store kill drops or inventory stacks, withdraw into the inventory, toggle auto-store or raise
 * capacity by spending Sword XP. They report results in chat and call broadcastChanges after edits
 * so the client sees the changed stack.
 */
package com.zenvorix.fightingprogression;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class MobDropBag {
    /**
     * Per-id capacity at level 0; each upgrade level adds CAPACITY_STEP.
     */
    public static final int BASE_PER_ITEM = 6400;
    /**
     * Ceiling for capacityPerItem: with 8 levels of 3200 over 6400 the top is 6400 + 25600 =
     * 32000, so the clamp only matters if the step or level count changes.
     */
    public static final int MAX_PER_ITEM = 32000;

    private static final String ROOT = "MobDropBag";
    private static final String ITEMS_KEY = "Items";
    private static final String CAPACITY_LEVEL_KEY = "BagCapacityLevel";
    private static final String AUTO_STORE_KEY = "AutoStore";

    private static final int CAPACITY_STEP = 3200;
    /**
     * Sword XP cost of going from level i to i+1; the array length is also maxCapacityLevel, so
     * adding an entry adds a level.
     */
    private static final int[] CAPACITY_UPGRADE_COSTS = {500, 750, 1000, 1500, 2500, 4000, 6000, 9000};

    /**
     * Items depositAll takes from the inventory even when the bag holds none of them yet;
     * storeDrops does not consult this set.
     */
    private static final Set<Item> VANILLA_MOB_DROPS = Set.of(
            Items.ROTTEN_FLESH,
            Items.BONE,
            Items.ARROW,
            Items.STRING,
            Items.SPIDER_EYE,
            Items.GUNPOWDER,
            Items.ENDER_PEARL,
            Items.BLAZE_ROD,
            Items.GHAST_TEAR,
            Items.SLIME_BALL,
            Items.MAGMA_CREAM,
            Items.PHANTOM_MEMBRANE,
            Items.LEATHER,
            Items.RABBIT_HIDE,
            Items.RABBIT_FOOT,
            Items.FEATHER,
            Items.CHICKEN,
            Items.PORKCHOP,
            Items.BEEF,
            Items.MUTTON,
            Items.RABBIT,
            Items.COD,
            Items.SALMON,
            Items.INK_SAC,
            Items.GLOW_INK_SAC,
            Items.SHULKER_SHELL,
            Items.PRISMARINE_SHARD,
            Items.PRISMARINE_CRYSTALS,
            Items.NAUTILUS_SHELL,
            Items.WITHER_SKELETON_SKULL,
            Items.TOTEM_OF_UNDYING,
            Items.EMERALD
    );

    private MobDropBag() {
    }

    /**
     * Outcome of one store attempt: leftover is a copy holding the part not accepted (empty when
     * all fit), stored is how many went in.
     */
    public record StoreResult(ItemStack leftover, int stored) {
    }

    /**
     * Returns the live stack from the lowest slot holding a bag, so edits to it change the
     * player's inventory; with several bags only the first is used.
     */
    public static Optional<ItemStack> findBag(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() == FightingProgressionMod.MOB_DROP_BAG) {
                return Optional.of(stack);
            }
        }
        return Optional.empty();
    }

    /**
     * Copy of the stack's custom tag, empty when absent; edits to it reach the stack only when set
     * back.
     */
    private static CompoundTag customTag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * Read-only view: changes made to this compound are not saved.
     */
    private static CompoundTag readRoot(ItemStack stack) {
        return customTag(stack).getCompoundOrEmpty(ROOT);
    }

    /**
     * Read-modify-write of the root compound; any change that must persist has to go through here.
     */
    private static void updateRoot(ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag custom = customTag(stack);
        CompoundTag root = custom.getCompoundOrEmpty(ROOT);
        updater.accept(root);
        custom.put(ROOT, root);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
    }

    private static CompoundTag items(ItemStack bag) {
        return readRoot(bag).getCompoundOrEmpty(ITEMS_KEY);
    }

    /**
     * Sums counts over all ids, counting negative values as 0.
     */
    public static int totalStored(ItemStack bag) {
        int total = 0;
        CompoundTag items = items(bag);
        for (String key : items.keySet()) {
            total += Math.max(0, items.getIntOr(key, 0));
        }
        return total;
    }

    /**
     * Largest count for any single id; 0 for an empty bag.
     */
    public static int highestStoredCount(ItemStack bag) {
        int highest = 0;
        CompoundTag items = items(bag);
        for (String key : items.keySet()) {
            highest = Math.max(highest, items.getIntOr(key, 0));
        }
        return highest;
    }

    /**
     * Sorted alphabetically so withdrawAllThatFits walks ids in a stable order.
     */
    public static List<String> storedItemIds(ItemStack bag) {
        ArrayList<String> ids = new ArrayList<>(items(bag).keySet());
        ids.sort(Comparator.naturalOrder());
        return ids;
    }

    /**
     * 0 when the id is not in the bag.
     */
    public static int storedCount(ItemStack bag, String id) {
        return items(bag).getIntOr(id, 0);
    }

    /**
     * Stored level is clamped into 0..maxCapacityLevel, so an out-of-range tag value cannot index
     * past the cost table or inflate capacity.
     */
    public static int capacityLevel(ItemStack bag) {
        return Math.max(0, Math.min(maxCapacityLevel(), readRoot(bag).getIntOr(CAPACITY_LEVEL_KEY, 0)));
    }

    public static int maxCapacityLevel() {
        return CAPACITY_UPGRADE_COSTS.length;
    }

    /**
     * Example: level 2 gives 6400 + 2 * 3200 = 12800.
     */
    public static int capacityPerItem(ItemStack bag) {
        return Math.min(MAX_PER_ITEM, BASE_PER_ITEM + capacityLevel(bag) * CAPACITY_STEP);
    }

    /**
     * Level 0 costs 500; at max level the level equals the table length and -1 is returned, which
     * upgradeCapacity reads as maxed.
     */
    public static int nextCapacityCost(ItemStack bag) {
        int level = capacityLevel(bag);
        if (level < 0 || level >= CAPACITY_UPGRADE_COSTS.length) {
            return -1;
        }
        return CAPACITY_UPGRADE_COSTS[level];
    }

    public static boolean isAtMaxCapacity(ItemStack bag) {
        return capacityLevel(bag) >= maxCapacityLevel();
    }

    /**
     * A missing key defaults to 1, so a new bag auto-stores.
     */
    public static boolean autoStoreEnabled(ItemStack bag) {
        return readRoot(bag).getIntOr(AUTO_STORE_KEY, 1) != 0;
    }

    /**
     * Returns the value written so callers can report it.
     */
    public static boolean setAutoStore(ItemStack bag, boolean enabled) {
        updateRoot(bag, root -> root.putInt(AUTO_STORE_KEY, enabled ? 1 : 0));
        return enabled;
    }

    /**
     * Flips the flag on the first bag found; returns 1 on success and 0 when there is no bag.
     */
    public static int toggleAutoStore(ServerPlayer player) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "No Mob Drop Bag found.", ChatFormatting.RED);
            return 0;
        }

        ItemStack bag = maybeBag.get();
        boolean enabled = setAutoStore(bag, !autoStoreEnabled(bag));
        player.containerMenu.broadcastChanges();
        tell(player, "Mob Drop Bag auto-store " + (enabled ? "enabled." : "disabled."),
                enabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
        return 1;
    }

    /**
     * Each drop that cannot be stored, or every drop when there is no bag or auto-store is off, is
     * appended to leftovers, which the caller must pass as a mutable list; returns how many items
     * were stored.
     */
    public static int storeDrops(ServerPlayer player, List<ItemStack> drops, List<ItemStack> leftovers) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            leftovers.addAll(drops);
            return 0;
        }

        ItemStack bag = maybeBag.get();
        if (!autoStoreEnabled(bag)) {
            leftovers.addAll(drops);
            return 0;
        }

        int stored = 0;
        for (ItemStack drop : drops) {
            StoreResult result = storeOne(bag, drop);
            stored += result.stored();
            if (!result.leftover().isEmpty()) {
                leftovers.add(result.leftover());
            }
        }

        // The menu is resynced only when the bag actually changed.
        if (stored > 0) {
            player.containerMenu.broadcastChanges();
        }
        return stored;
    }

    /**
     * Same storing, returning just the leftovers.
     */
    public static List<ItemStack> storeDrops(ServerPlayer player, List<ItemStack> drops) {
        ArrayList<ItemStack> leftovers = new ArrayList<>();
        storeDrops(player, drops, leftovers);
        return leftovers;
    }

    /**
     * Stores as much of one stack as the per-id cap allows, without changing the input stack.
     * Example: cap 6400, 6390 stored, stack of 16: accepted is min(16, 10) = 10, the count becomes
     * 6400 and the leftover holds 6.
     */
    private static StoreResult storeOne(ItemStack bag, ItemStack stack) {
        if (stack.isEmpty() || stack.getItem() == FightingProgressionMod.MOB_DROP_BAG) {
            return new StoreResult(stack.copy(), 0);
        }

        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return new StoreResult(stack.copy(), 0);
        }

        String idString = id.toString();
        int limit = capacityPerItem(bag);
        int before = storedCount(bag, idString);
        // A count already at or above the limit gives no room, and the clamp turns negative room
        // into 0.
        int accepted = Math.max(0, Math.min(stack.getCount(), limit - before));
        if (accepted <= 0) {
            return new StoreResult(stack.copy(), 0);
        }

        updateRoot(bag, root -> {
            CompoundTag items = root.getCompoundOrEmpty(ITEMS_KEY);
            items.putInt(idString, before + accepted);
            root.put(ITEMS_KEY, items);
        });

        ItemStack leftover = stack.copy();
        leftover.shrink(accepted);
        return new StoreResult(leftover, accepted);
    }

    /**
     * Walks every slot, storing eligible stacks and writing each slot's remainder back; returns
     * the total stored and always sends a chat summary.
     */
    public static int depositAll(ServerPlayer player) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "Craft a Mob Drop Bag with leather, bones, rotten flesh, string, and an ender chest.", ChatFormatting.RED);
            return 0;
        }

        ItemStack bag = maybeBag.get();
        Inventory inventory = player.getInventory();
        int stored = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            // The reference comparison skips the bag stack in use; any other bag stack is refused
            // by canStoreFromInventory.
            if (stack.isEmpty() || stack == bag || !canStoreFromInventory(bag, stack)) {
                continue;
            }

            StoreResult result = storeOne(bag, stack);
            stored += result.stored();
            // The slot receives the remainder, which is empty when everything fit.
            inventory.setItem(slot, result.leftover());
        }

        if (stored > 0) {
            player.containerMenu.broadcastChanges();
            tell(player, "Deposited " + stored + " mob-drop items into the Mob Drop Bag.", ChatFormatting.GREEN);
        } else {
            tell(player, "No mob drops could fit in the Mob Drop Bag.", ChatFormatting.YELLOW);
        }
        return stored;
    }

    /**
     * Eligible when the item is in the fixed mob-drop set or the bag already holds some of it, so
     * items first stored by auto-store are picked up by later deposits too.
     */
    public static boolean canStoreFromInventory(ItemStack bag, ItemStack stack) {
        if (stack.isEmpty() || stack.getItem() == FightingProgressionMod.MOB_DROP_BAG) {
            return false;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return VANILLA_MOB_DROPS.contains(stack.getItem())
                || (id != null && storedCount(bag, id.toString()) > 0);
    }

    /**
     * Withdraws one full stack at a time in sorted id order until each id is empty, stopping at
     * the first withdrawal that adds nothing; withdrawItemStack announces, so every stack sends
     * its own chat line.
     */
    public static int withdrawAllThatFits(ServerPlayer player) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "No Mob Drop Bag found.", ChatFormatting.RED);
            return 0;
        }

        int withdrawn = 0;
        ItemStack bag = maybeBag.get();
        for (String id : new ArrayList<>(storedItemIds(bag))) {
            // Ends when withdraw removes the key, since storedCount then returns 0.
            while (storedCount(bag, id) > 0) {
                int amount = withdrawItemStack(player, Identifier.parse(id));
                if (amount <= 0) {
                    if (withdrawn == 0) {
                        tell(player, "No inventory space for bag items.", ChatFormatting.RED);
                    }
                    return withdrawn;
                }
                withdrawn += amount;
            }
        }

        if (withdrawn > 0) {
            tell(player, "Withdrew " + withdrawn + " items from the Mob Drop Bag.", ChatFormatting.GREEN);
        }
        return withdrawn;
    }

    public static int withdrawItem(ServerPlayer player, Identifier id) {
        return withdraw(player, id, 1, true);
    }

    /**
     * One stack's worth, using the item's max stack size, or 64 when the lookup gives null.
     */
    public static int withdrawItemStack(ServerPlayer player, Identifier id) {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        int max = item == null ? 64 : new ItemStack(item).getMaxStackSize();
        return withdraw(player, id, max, true);
    }

    /**
     * Same loop as withdrawAllThatFits for one id, but with per-stack messages off and a single
     * summary at the end.
     */
    public static int withdrawAllOfItem(ServerPlayer player, Identifier id) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "No Mob Drop Bag found.", ChatFormatting.RED);
            return 0;
        }

        int withdrawn = 0;
        ItemStack bag = maybeBag.get();
        while (storedCount(bag, id.toString()) > 0) {
            Item item = BuiltInRegistries.ITEM.getValue(id);
            int max = item == null ? 64 : new ItemStack(item).getMaxStackSize();
            int amount = withdraw(player, id, max, false);
            if (amount <= 0) {
                if (withdrawn == 0) {
                    tell(player, "No inventory space for bag items.", ChatFormatting.RED);
                }
                return withdrawn;
            }
            withdrawn += amount;
        }

        if (withdrawn > 0) {
            tell(player, "Withdrew all " + id + " from the Mob Drop Bag.", ChatFormatting.GREEN);
        }
        return withdrawn;
    }

    /**
     * Takes min(requested, stored), at least 1, offers it to the inventory, and removes from the
     * bag only what the inventory took. Example: 64 requested, 100 stored, inventory takes 40: out
     * keeps 24, actuallyAdded is 40 and 60 stay stored.
     */
    private static int withdraw(ServerPlayer player, Identifier id, int requested, boolean announce) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "No Mob Drop Bag found.", ChatFormatting.RED);
            return 0;
        }

        Item item = BuiltInRegistries.ITEM.getValue(id);
        // The defaulted item registry gives AIR for unknown ids, so AIR is rejected as unknown.
        if (item == null || item == Items.AIR) {
            tell(player, "Unknown item: " + id, ChatFormatting.RED);
            return 0;
        }

        ItemStack bag = maybeBag.get();
        String idString = id.toString();
        int stored = storedCount(bag, idString);
        if (stored <= 0) {
            tell(player, "That item is not in the Mob Drop Bag.", ChatFormatting.RED);
            return 0;
        }

        int amount = Math.max(1, Math.min(requested, stored));
        ItemStack out = new ItemStack(item, amount);
        if (!player.getInventory().add(out)) {
            if (announce) {
                tell(player, "No inventory space for bag items.", ChatFormatting.RED);
            }
            return 0;
        }

        // Whatever add left in out is treated as not added.
        int actuallyAdded = amount - out.getCount();
        if (actuallyAdded <= 0) {
            return 0;
        }

        updateRoot(bag, root -> {
            CompoundTag items = root.getCompoundOrEmpty(ITEMS_KEY);
            // The key is removed at zero so emptied ids drop out of storedItemIds.
            int left = Math.max(0, stored - actuallyAdded);
            if (left == 0) {
                items.remove(idString);
            } else {
                items.putInt(idString, left);
            }
            root.put(ITEMS_KEY, items);
        });
        player.containerMenu.broadcastChanges();

        if (announce) {
            tell(player, "Withdrew " + actuallyAdded + " " + id + " from the Mob Drop Bag.", ChatFormatting.GREEN);
        }
        return actuallyAdded;
    }

    /**
     * Checks the bag is not maxed, picks a sword that can pay, spends its Sword XP, then raises
     * the level by one; returns true only when the level rose.
     */
    public static boolean upgradeCapacity(ServerPlayer player, ItemStack heldSword) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "No Mob Drop Bag found.", ChatFormatting.RED);
            return false;
        }

        ItemStack bag = maybeBag.get();
        int cost = nextCapacityCost(bag);
        if (cost < 0) {
            tell(player, "Mob Drop Bag capacity is already maxed.", ChatFormatting.YELLOW);
            return false;
        }

        ItemStack xpSword = findSwordForBagUpgrade(player, heldSword, cost);
        // The finder can return a held sword without enough XP, so spending can still fail and
        // gives the "not enough" message.
        if (!SwordProgressionData.isSword(xpSword)) {
            tell(player, "Carry a sword with Sword XP to upgrade the bag.", ChatFormatting.RED);
            return false;
        }
        if (!SwordProgressionData.spendSwordXp(xpSword, cost)) {
            tell(player, "Not enough Sword XP. Need " + cost + ".", ChatFormatting.RED);
            return false;
        }

        // The level can rise only to the maximum, because a maxed bag already returned above.
        updateRoot(bag, root -> root.putInt(CAPACITY_LEVEL_KEY, capacityLevel(bag) + 1));
        player.containerMenu.broadcastChanges();
        tell(player, "Mob Drop Bag capacity upgraded to " + capacityPerItem(bag) + " per item.", ChatFormatting.GREEN);
        return true;
    }

    /**
     * Prefers the held sword if it can afford the cost, else the first inventory sword that can;
     * otherwise returns the held sword when it is a sword, so the caller reports too little XP, or
     * EMPTY, so the caller asks for a sword.
     */
    private static ItemStack findSwordForBagUpgrade(ServerPlayer player, ItemStack preferred, int cost) {
        if (SwordProgressionData.isSword(preferred) && SwordProgressionData.getSpendableXp(preferred) >= cost) {
            return preferred;
        }

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (SwordProgressionData.isSword(stack) && SwordProgressionData.getSpendableXp(stack) >= cost) {
                return stack;
            }
        }

        return SwordProgressionData.isSword(preferred) ? preferred : ItemStack.EMPTY;
    }

    /**
     * A new mutable set each call; changing it does not affect deposits.
     */
    public static Set<Item> vanillaMobDrops() {
        return new HashSet<>(VANILLA_MOB_DROPS);
    }

    private static void tell(ServerPlayer player, String message, ChatFormatting color) {
        player.sendSystemMessage(Component.literal(message).withStyle(color));
    }
}
