/*
 * Keeps each sword's upgrade progression in the item's custom data component, in one compound
 * under a single root key, and turns the stored levels into gameplay numbers. Swords earn XP
 * through addSwordXp, which is scaled by the sword's own XP-multiplier level. buyUpgrade checks
 * the prerequisites, takes the next price from that upgrade's cost table, spends spendable XP and
 * raises the level. Reads work on a copied tag, and every write goes through updateRoot, which
 * replaces the whole component. The upgrade identifiers are matched by levelKey, maxLevel, costs,
 * displayName and valueText, so a new upgrade must be added to each of these switches.
 */
package com.zenvorix.fightingprogression;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class SwordProgressionData {
    /**
     * Key of the compound inside custom data that holds every progression value below.
     */
    public static final String ROOT = "FightingProgression";
    /**
     * Upgrade identifiers, which are also the argument words joined by commandList.
     */
    public static final String DURABILITY = "durability";
    public static final String SWORD_XP = "swordxp";
    public static final String PLAYER_XP = "playerxp";
    public static final String LOOTING = "looting";
    public static final String LIFE_STEAL = "lifesteal";
    public static final String WHIRLWIND = "whirlwind";
    public static final String FLAME_BREATH = "flamebreath";
    public static final String EARTH_BREAKER = "earthbreaker";
    public static final String ATOMIC = "atomic";

    /**
     * Spendable XP falls when upgrades are bought, while total XP only ever grows through
     * addSwordXp.
     */
    private static final String SPENDABLE_XP_KEY = "SpendableSwordXp";
    private static final String TOTAL_XP_KEY = "TotalSwordXp";
    private static final String DURABILITY_LEVEL_KEY = "DurabilityLevel";
    private static final String SWORD_XP_LEVEL_KEY = "SwordXpLevel";
    private static final String PLAYER_XP_LEVEL_KEY = "PlayerXpLevel";
    private static final String LOOTING_LEVEL_KEY = "LootingPlusLevel";
    private static final String LIFE_STEAL_LEVEL_KEY = "LifeStealLevel";
    private static final String WHIRLWIND_LEVEL_KEY = "WhirlwindLevel";
    private static final String FLAME_BREATH_LEVEL_KEY = "FlameBreathLevel";
    private static final String EARTH_BREAKER_LEVEL_KEY = "EarthBreakerLevel";
    private static final String ATOMIC_LEVEL_KEY = "AtomicLevel";

    /**
     * Entry i is the price to go from level i to level i+1, and the array length is the maximum
     * level. For example, a durability level of 1 makes the next cost 250.
     */
    private static final int[] DURABILITY_COSTS = {100, 250, 500};
    private static final int[] SWORD_XP_COSTS = {125, 225, 350, 550, 800, 1100};
    private static final int[] PLAYER_XP_COSTS = {300, 600, 1000};
    private static final int[] LOOTING_COSTS = {500, 900};
    private static final int[] LIFE_STEAL_COSTS = {600, 1200, 2000};
    private static final int[] WHIRLWIND_COSTS = {400, 900, 1500};
    private static final int[] FLAME_BREATH_COSTS = {500, 1100, 1900};
    private static final int[] EARTH_BREAKER_COSTS = {650, 1300, 2200};
    private static final int[] ATOMIC_COSTS = {10000, 20000, 30000};

    private SwordProgressionData() {
    }

    /**
     * Uses the item tag rather than a class check, so anything in the swords tag qualifies. Null
     * and empty stacks return false.
     */
    public static boolean isSword(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.is(holder -> holder.is(ItemTags.SWORDS));
    }

    /**
     * Returns false for a non-sword even if it carries Fire Aspect. Only an entry with a positive
     * level counts.
     */
    public static boolean hasFireAspect(ItemStack stack) {
        if (!isSword(stack)) {
            return false;
        }

        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            if (entry.getKey().is(Enchantments.FIRE_ASPECT) && entry.getIntValue() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * A missing component yields an empty tag, and copyTag gives a copy that callers can edit
     * freely.
     */
    private static CompoundTag customTag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * A missing root gives an empty compound, so every getter falls back to its default of 0.
     */
    private static CompoundTag readRoot(ItemStack stack) {
        return customTag(stack).getCompoundOrEmpty(ROOT);
    }

    /**
     * The updater edits copies, so the result only reaches the stack because the rebuilt tag is
     * set back as a new CUSTOM_DATA component.
     */
    private static void updateRoot(ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag custom = customTag(stack);
        CompoundTag root = custom.getCompoundOrEmpty(ROOT);
        updater.accept(root);
        custom.put(ROOT, root);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
    }

    public static int getSpendableXp(ItemStack stack) {
        return readRoot(stack).getIntOr(SPENDABLE_XP_KEY, 0);
    }

    public static int getTotalXp(ItemStack stack) {
        return readRoot(stack).getIntOr(TOTAL_XP_KEY, 0);
    }

    /**
     * Non-swords and non-positive amounts are ignored. A base of 10 at Sword XP level 2 adds 30 to
     * both the spendable and total counters.
     */
    public static void addSwordXp(ItemStack stack, int baseAmount) {
        if (!isSword(stack) || baseAmount <= 0) {
            return;
        }

        int amount = baseAmount * swordXpMultiplier(stack);
        updateRoot(stack, root -> {
            root.putInt(SPENDABLE_XP_KEY, root.getIntOr(SPENDABLE_XP_KEY, 0) + amount);
            root.putInt(TOTAL_XP_KEY, root.getIntOr(TOTAL_XP_KEY, 0) + amount);
        });
    }

    /**
     * Non-positive amounts succeed without writing anything. There is no sword check here;
     * buyUpgrade performs it first.
     */
    public static boolean spendSwordXp(ItemStack stack, int amount) {
        if (amount <= 0) {
            return true;
        }

        int current = getSpendableXp(stack);
        if (current < amount) {
            return false;
        }

        // Writes the balance read above minus the amount, leaving total XP untouched.
        updateRoot(stack, root -> root.putInt(SPENDABLE_XP_KEY, current - amount));
        return true;
    }

    /**
     * An upgrade with no stored level reads as 0.
     */
    public static int getLevel(ItemStack stack, String upgrade) {
        return readRoot(stack).getIntOr(levelKey(upgrade), 0);
    }

    public static int maxLevel(String upgrade) {
        return switch (upgrade) {
            case DURABILITY -> DURABILITY_COSTS.length;
            case SWORD_XP -> SWORD_XP_COSTS.length;
            case PLAYER_XP -> PLAYER_XP_COSTS.length;
            case LOOTING -> LOOTING_COSTS.length;
            case LIFE_STEAL -> LIFE_STEAL_COSTS.length;
            case WHIRLWIND -> WHIRLWIND_COSTS.length;
            case FLAME_BREATH -> FLAME_BREATH_COSTS.length;
            case EARTH_BREAKER -> EARTH_BREAKER_COSTS.length;
            case ATOMIC -> ATOMIC_COSTS.length;
            default -> 0;
        };
    }

    /**
     * Returns -1 when the stored level is negative or has reached the end of the cost table. It
     * also returns -1 for an unknown upgrade, whose table is empty.
     */
    public static int nextCost(ItemStack stack, String upgrade) {
        int level = getLevel(stack, upgrade);
        int[] costs = costs(upgrade);
        return level < 0 || level >= costs.length ? -1 : costs[level];
    }

    /**
     * buyUpgrade treats the default result as an unknown upgrade.
     */
    public static String levelKey(String upgrade) {
        return switch (upgrade) {
            case DURABILITY -> DURABILITY_LEVEL_KEY;
            case SWORD_XP -> SWORD_XP_LEVEL_KEY;
            case PLAYER_XP -> PLAYER_XP_LEVEL_KEY;
            case LOOTING -> LOOTING_LEVEL_KEY;
            case LIFE_STEAL -> LIFE_STEAL_LEVEL_KEY;
            case WHIRLWIND -> WHIRLWIND_LEVEL_KEY;
            case FLAME_BREATH -> FLAME_BREATH_LEVEL_KEY;
            case EARTH_BREAKER -> EARTH_BREAKER_LEVEL_KEY;
            case ATOMIC -> ATOMIC_LEVEL_KEY;
            default -> "";
        };
    }

    /**
     * The empty default array makes nextCost report -1 for unknown names.
     */
    private static int[] costs(String upgrade) {
        return switch (upgrade) {
            case DURABILITY -> DURABILITY_COSTS;
            case SWORD_XP -> SWORD_XP_COSTS;
            case PLAYER_XP -> PLAYER_XP_COSTS;
            case LOOTING -> LOOTING_COSTS;
            case LIFE_STEAL -> LIFE_STEAL_COSTS;
            case WHIRLWIND -> WHIRLWIND_COSTS;
            case FLAME_BREATH -> FLAME_BREATH_COSTS;
            case EARTH_BREAKER -> EARTH_BREAKER_COSTS;
            case ATOMIC -> ATOMIC_COSTS;
            default -> new int[0];
        };
    }

    /**
     * The checks run in this order: held sword, Fire Aspect for Flame Breath, known upgrade, not
     * maxed, affordable. Each failure sends a chat message and leaves the stack unchanged. XP is
     * deducted in one write and the level raised in a second.
     */
    public static void buyUpgrade(ServerPlayer player, ItemStack stack, String upgrade) {
        if (!isSword(stack)) {
            tell(player, "Hold the sword you want to upgrade.", ChatFormatting.RED);
            return;
        }

        if (FLAME_BREATH.equals(upgrade) && !hasFireAspect(stack)) {
            tell(player, "Flame Breath upgrades require Fire Aspect on this sword.", ChatFormatting.RED);
            return;
        }

        String key = levelKey(upgrade);
        if (key.isEmpty()) {
            tell(player, "Unknown upgrade.", ChatFormatting.RED);
            return;
        }

        int level = getLevel(stack, upgrade);
        int max = maxLevel(upgrade);
        int cost = nextCost(stack, upgrade);
        // The cost check also catches a stored level that lies outside the table.
        if (level >= max || cost < 0) {
            tell(player, displayName(upgrade) + " is already maxed.", ChatFormatting.YELLOW);
            return;
        }

        if (!spendSwordXp(stack, cost)) {
            tell(player, "Not enough Sword XP. Need " + cost + ".", ChatFormatting.RED);
            return;
        }

        // Uses the level read before spending, so a purchase always moves exactly one step.
        updateRoot(stack, root -> root.putInt(key, level + 1));
        // Pushes the rewritten stack to the player's open container view.
        player.containerMenu.broadcastChanges();
        player.playSound(SoundEvents.PLAYER_LEVELUP, 0.8F, 1.35F);
        // valueText reads the level that was just written, so the message shows the new value.
        tell(player, displayName(upgrade) + " upgraded to " + valueText(stack, upgrade) + ".", ChatFormatting.GREEN);
    }

    /**
     * Level 0 gives 1x and level 3 gives 4x.
     */
    public static double durabilityMultiplier(ItemStack stack) {
        return 1.0D + getLevel(stack, DURABILITY);
    }

    /**
     * With multiplier m, durability is used with probability 1/m. At level 2 a use costs
     * durability about one time in three.
     */
    public static boolean shouldConsumeDurability(ServerPlayer player, ItemStack stack) {
        double multiplier = durabilityMultiplier(stack);
        return multiplier <= 1.0D || player.getRandom().nextDouble() < 1.0D / multiplier;
    }

    /**
     * Shows the real remaining durability scaled by the multiplier. A sword with max 250 and
     * damage 50 at level 1 shows 200 × 2 = 400.
     */
    public static int displayedDurabilityLeft(ItemStack stack) {
        if (!stack.isDamageableItem()) {
            return 0;
        }

        int left = Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
        return Math.max(0, (int) Math.round(left * durabilityMultiplier(stack)));
    }

    /**
     * Never reports less than 1 for a damageable item. Non-damageable items report 0.
     */
    public static int displayedMaxDurability(ItemStack stack) {
        if (!stack.isDamageableItem()) {
            return 0;
        }

        return Math.max(1, (int) Math.round(stack.getMaxDamage() * durabilityMultiplier(stack)));
    }

    /**
     * Multipliers for XP and loot start at 1x at level 0 and gain one step per level.
     */
    public static int swordXpMultiplier(ItemStack stack) {
        return 1 + getLevel(stack, SWORD_XP);
    }

    public static int playerXpMultiplier(ItemStack stack) {
        return 1 + getLevel(stack, PLAYER_XP);
    }

    public static int lootingMultiplier(ItemStack stack) {
        return 1 + getLevel(stack, LOOTING);
    }

    /**
     * Unlike the multipliers above, this returns the raw level, so 0 means no life steal.
     */
    public static int lifeStealMultiplier(ItemStack stack) {
        return getLevel(stack, LIFE_STEAL);
    }

    public static int whirlwindLevel(ItemStack stack) {
        return getLevel(stack, WHIRLWIND);
    }

    public static int flameBreathLevel(ItemStack stack) {
        return getLevel(stack, FLAME_BREATH);
    }

    public static int earthBreakerLevel(ItemStack stack) {
        return getLevel(stack, EARTH_BREAKER);
    }

    public static int atomicLevel(ItemStack stack) {
        return getLevel(stack, ATOMIC);
    }

    /**
     * Whirlwind prints its area as a square; level 2 gives size 5, shown as "5x5". Unknown names
     * show "?".
     */
    public static String valueText(ItemStack stack, String upgrade) {
        return switch (upgrade) {
            case DURABILITY -> String.format(Locale.ROOT, "%.0fx", durabilityMultiplier(stack));
            case SWORD_XP -> swordXpMultiplier(stack) + "x";
            case PLAYER_XP -> playerXpMultiplier(stack) + "x";
            case LOOTING -> lootingMultiplier(stack) + "x";
            case LIFE_STEAL -> lifeStealMultiplier(stack) + "x";
            case WHIRLWIND -> whirlwindSize(stack) + "x" + whirlwindSize(stack);
            case FLAME_BREATH -> flameBreathDamage(stack) + " dmg";
            case EARTH_BREAKER -> earthBreakerLevel(stack) + "x";
            case ATOMIC -> String.format(Locale.ROOT, "%.0f radius", atomicRadius(stack));
            default -> "?";
        };
    }

    /**
     * Starts at 3.0 at level 0 and adds 1.5 per level, reaching 7.5 at level 3.
     */
    public static float flameBreathDamage(ItemStack stack) {
        return 3.0F + flameBreathLevel(stack) * 1.5F;
    }

    /**
     * Returns 0 at level 0, then 3, 5 and 7 for levels 1 to 3.
     */
    public static int whirlwindSize(ItemStack stack) {
        int level = whirlwindLevel(stack);
        return level <= 0 ? 0 : 1 + level * 2;
    }

    public static double atomicRadius(ItemStack stack) {
        return atomicRadiusForLevel(atomicLevel(stack));
    }

    /**
     * The level is clamped to the range 0 to the atomic maximum of 3. A stored 5 therefore gives
     * 64, and 0 or negative levels give 0.
     */
    public static double atomicRadiusForLevel(int level) {
        return switch (Math.max(0, Math.min(maxLevel(ATOMIC), level))) {
            case 1 -> 32.0D;
            case 2 -> 48.0D;
            case 3 -> 64.0D;
            default -> 0.0D;
        };
    }

    /**
     * Unknown identifiers are shown exactly as given.
     */
    public static String displayName(String upgrade) {
        return switch (upgrade) {
            case DURABILITY -> "Durability";
            case SWORD_XP -> "Sword XP Multiplier";
            case PLAYER_XP -> "Player XP";
            case LOOTING -> "Looting+";
            case LIFE_STEAL -> "Life Steal";
            case WHIRLWIND -> "Whirlwind";
            case FLAME_BREATH -> "Flame Breath";
            case EARTH_BREAKER -> "Earth Breaker";
            case ATOMIC -> "Atomic";
            default -> upgrade;
        };
    }

    /**
     * The identifiers are joined with pipes in the same order as the constants.
     */
    public static String commandList() {
        return DURABILITY + "|" + SWORD_XP + "|" + PLAYER_XP + "|" + LOOTING + "|"
                + LIFE_STEAL + "|" + WHIRLWIND + "|" + FLAME_BREATH + "|"
                + EARTH_BREAKER + "|" + ATOMIC;
    }

    /**
     * Package-private chat helper; the message is sent as a system message styled with the given
     * color.
     */
    static void tell(ServerPlayer player, String message, ChatFormatting color) {
        player.sendSystemMessage(Component.literal(message).withStyle(color));
    }
}
