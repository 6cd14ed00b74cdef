/*
 * Tests the Mob Drop Bag through its /fp bag commands and its tooltip. Each test gives items to
 * the player, deposits them, and reads back carried counts, chat lines or printed tooltip text.
 * Only items the bag accepts leave the inventory. Withdrawals move a single item, a stack, one
 * type, or everything, and the bag keeps whatever finds no room in the inventory. Capacity
 * upgrades are paid in Sword XP from a sword the player carries.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class BagTest {
    @Test
    void bagShowsItsContentsAndDepositsListedMobDrops() {
        TestGame game = new TestGame().run("/fp bag");
        // Without a bag in the inventory, the command only hints at the recipe.
        assertEquals("Craft a Mob Drop Bag with leather, bones, rotten flesh, string, and an ender chest.", game.lastChat());

        game.run("give fighting_progression:mob_drop_bag", "give minecraft:bone 70", "give minecraft:barrier 3", "/fp bag deposit_all", "/fp bag");
        assertEquals(0, game.carried(Items.BONE));
        // Barriers are not mob drops, so all three stay with the player while all 70 bones go into
        // the bag.
        assertEquals(3, game.carried(Items.BARRIER));
        List<String> chat = game.chat();
        assertTrue(chat.containsAll(List.of("Deposited 70 mob-drop items into the Mob Drop Bag.", "Stored: 70 items", "Capacity: 6400 per item", "minecraft:bone: 70")), chat::toString);
    }

    @Test
    void withdrawalsMoveTheRightAmountsAndStopAtAFullInventory() {
        TestGame game = new TestGame().run("give fighting_progression:mob_drop_bag", "give minecraft:bone 130", "give minecraft:ender_pearl 40", "/fp bag deposit_all");
        game.run("/fp bag withdraw minecraft:bone");
        // withdraw moves a single item out of the 130 bones stored.
        assertEquals(1, game.carried(Items.BONE));
        game.run("/fp bag withdraw_stack minecraft:ender_pearl");
        // withdraw_stack moves one full stack, which is 16 for ender pearls.
        assertEquals(16, game.carried(Items.ENDER_PEARL));
        game.run("/fp bag withdraw_item_all minecraft:bone");
        // withdraw_item_all moves the other 129 bones, bringing the carried count back to 130.
        assertEquals(130, game.carried(Items.BONE));
        assertEquals("Withdrew all minecraft:bone from the Mob Drop Bag.", game.lastChat());

        // One free slot is left: 16 of the 24 pearls fit, then the bag keeps the rest.
        game.run("give minecraft:barrier " + 30 * 64, "/fp bag withdraw_all");
        // The 16 pearls already carried plus 16 more make 32.
        assertEquals(32, game.carried(Items.ENDER_PEARL));
        assertEquals("No inventory space for bag items.", game.lastChat());
        game.run("/fp bag");
        // 24 - 16 = 8 pearls stay in the bag.
        assertTrue(game.chat().contains("minecraft:ender_pearl: 8"), game.chat()::toString);
    }

    @Test
    void bagListsTwelveItemTypesThenCountsTheRest() {
        TestGame game = new TestGame().run("give fighting_progression:mob_drop_bag");
        // Fourteen one-item drop types, two more than the listing shows.
        List<String> drops = List.of("rotten_flesh", "bone", "arrow", "string", "spider_eye", "gunpowder", "ender_pearl",
                "blaze_rod", "ghast_tear", "slime_ball", "magma_cream", "phantom_membrane", "leather", "rabbit_hide");
        drops.forEach(drop -> game.run("give minecraft:" + drop));
        game.run("/fp bag deposit_all", "/fp bag");
        List<String> chat = game.chat();
        // Exactly twelve lines name a stored item with count 1.
        assertEquals(12, chat.stream().filter(line -> line.matches("minecraft:[a-z_]+: 1")).count(), chat::toString);
        // 14 - 12 = 2 types are only counted in the closing line.
        assertTrue(chat.contains("...and 2 more item types. Use /fp bag withdraw_all to pull them out."), chat::toString);
    }

    @Test
    void withdrawingRefusesItemsNotStoredAndUnknownIds() {
        TestGame game = new TestGame().run("give fighting_progression:mob_drop_bag", "/fp bag withdraw minecraft:bone");
        // An empty bag refuses a known item id.
        assertEquals("That item is not in the Mob Drop Bag.", game.lastChat());
        game.run("/fp bag withdraw minecraft:no_such_item");
        // An id the registry does not know gets its own refusal and is echoed back.
        assertEquals("Unknown item: minecraft:no_such_item", game.lastChat());
    }

    @Test
    void toggleAutoFlipsAndUpgradeCapacitySpendsACarriedSwordsXp() {
        TestGame game = new TestGame();
        ItemStack sword = game.swordWithXp(600);
        // Selecting slot 1 puts the bag in hand; auto-store starts on, so the first toggle turns
        // it off.
        game.run("give fighting_progression:mob_drop_bag", "select 1", "/fp bag toggle_auto");
        assertEquals("Mob Drop Bag auto-store disabled.", game.lastChat());
        game.run("/fp bag toggle_auto");
        assertEquals("Mob Drop Bag auto-store enabled.", game.lastChat());

        // The bag, not the sword, is held.
        game.run("/fp bag upgrade_capacity");
        // The first upgrade moves capacity from 6400 to 9600 per item.
        assertEquals("Mob Drop Bag capacity upgraded to 9600 per item.", game.lastChat());
        // The upgrade costs 500, so 600 - 500 = 100 Sword XP is left on the sword.
        assertEquals(100, SwordProgressionData.getSpendableXp(sword));
    }

    @Test
    void tooltipShowsStoredCapacityAndAutoStore() {
        TestGame game = new TestGame().run("give fighting_progression:mob_drop_bag", "give minecraft:string 12", "/fp bag deposit_all", "tooltip");
        // Tooltip lines are printed with their color in brackets, so the test checks both the
        // wording and the color.
        assertTrue(game.printed().contains("[GOLD] Stored: 12 items\n[DARK_AQUA] Capacity: 6400 per item type\n[GREEN] Auto-store: ON"), game.printed());
        game.run("/fp bag toggle_auto", "tooltip");
        assertTrue(game.printed().contains("[YELLOW] Auto-store: OFF"), game.printed());
    }
}
