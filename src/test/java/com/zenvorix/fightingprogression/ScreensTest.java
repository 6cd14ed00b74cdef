/*
 * Drives the mod's screens through a TestGame. Key lines open the screens, and click finds a
 * button by its drawn label and clicks on that label. The tests then check sword upgrade levels,
 * the bag's stored items, carried counts and which screen is open. Each test builds its own game.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ScreensTest {
    @Test
    void menuBuysAffordableUpgradesAndLeadsToTheBag() {
        TestGame game = new TestGame();
        ItemStack sword = game.swordWithXp(150);
        game.run("key V");
        // With 150 XP on the sword, buying Durability sets its durability level to 1.
        click(game, "Durability");
        assertEquals(1, SwordProgressionData.getLevel(sword, "durability"));
        // The command list is copied before the next click, so the equality below shows that the
        // Sword XP Multiplier click sent nothing, and its level stays 0.
        List<String> sent = List.copyOf(game.console.client.getConnection().sentCommands);
        click(game, "Sword XP Multiplier");
        assertEquals(sent, game.console.client.getConnection().sentCommands);
        assertEquals(0, SwordProgressionData.getLevel(sword, "swordxp"));

        click(game, "Done");
        assertNull(game.console.client.gui.screen());
        game.run("key V");
        click(game, "Mob Drop Bag");
        assertInstanceOf(MobDropBagScreen.class, game.console.client.gui.screen());
    }

    @Test
    void bagScreenButtonsWorkTheBag() {
        // No bag is given in this game, so neither bag button sends a command.
        TestGame without = new TestGame().run("key B");
        click(without, "Deposit");
        click(without, "Withdraw All");
        assertEquals(List.of(), without.console.client.getConnection().sentCommands);

        TestGame game = new TestGame();
        // bag() reads slot 1, where the bag is expected to land after this sword.
        game.swordWithXp(600);
        game.run("give fighting_progression:mob_drop_bag", "give minecraft:bone 4", "give minecraft:rotten_flesh 5", "give minecraft:string 3", "key B");
        click(game, "Deposit");
        // Deposit stores all three drop kinds in this order and leaves none of the 4 bones
        // carried.
        assertEquals(List.of("minecraft:bone", "minecraft:rotten_flesh", "minecraft:string"), MobDropBag.storedItemIds(bag(game)));
        assertEquals(0, game.carried(Items.BONE));

        // Two of the three rows fit at this size; one notch down shows the second and third.
        game.run("scroll -1");
        assertFalse(drawn(game, "minecraft:bone"));
        // click takes the first Take All drawn. After the scroll that is the rotten flesh row, so
        // all 5 flesh come back while bone and string stay.
        click(game, "Take All");
        assertEquals(List.of("minecraft:bone", "minecraft:string"), MobDropBag.storedItemIds(bag(game)));
        assertEquals(5, game.carried(Items.ROTTEN_FLESH));

        click(game, "Storage +");
        assertEquals(1, MobDropBag.capacityLevel(bag(game)));
        click(game, "Auto: ON");
        assertFalse(MobDropBag.autoStoreEnabled(bag(game)));
        click(game, "Withdraw All");
        assertEquals(List.of(), MobDropBag.storedItemIds(bag(game)));
        assertEquals(4, game.carried(Items.BONE));

        click(game, "Back");
        assertInstanceOf(FightingProgressionScreen.class, game.console.client.gui.screen());
        // Closing the menu directly lets key B open the bag screen alone, whose Done must then
        // close it.
        game.console.client.setScreenAndShow(null);
        game.run("key B");
        click(game, "Done");
        assertNull(game.console.client.gui.screen());
    }

    @Test
    void buttonsAreWhereTheyAreDrawnInACompactWindow() {
        // The same walk at a 400 by 280 window checks that hit areas still match the drawn labels.
        TestGame game = new TestGame().run("window 400 280", "key V");
        click(game, "Mob Drop Bag");
        assertInstanceOf(MobDropBagScreen.class, game.console.client.gui.screen());
        click(game, "Back");
        assertInstanceOf(FightingProgressionScreen.class, game.console.client.gui.screen());
        click(game, "Done");
        assertNull(game.console.client.gui.screen());
        game.run("key B");
        click(game, "Done");
        assertNull(game.console.client.gui.screen());
    }

    // Labels are drawn centred on their buttons, so the middle of the text lies inside the button.
    private static void click(TestGame game, String label) {
        // A repeated label resolves to the first one drawn, and a label that is not drawn fails
        // the test.
        DrawnText text = game.console.client.frame(-1, -1).texts().stream().filter(drawn -> drawn.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + label + "\" drawn"));
        // For text drawn at (100, 50) with width 40, the click lands at (120, 54).
        game.run("click " + (text.x() + game.console.client.font.width(label) / 2) + " " + (text.y() + 4));
    }

    private static boolean drawn(TestGame game, String label) {
        return game.console.client.frame(-1, -1).texts().stream().anyMatch(text -> text.text().equals(label));
    }

    private static ItemStack bag(TestGame game) {
        return game.console.player.getInventory().getItem(1);
    }
}
