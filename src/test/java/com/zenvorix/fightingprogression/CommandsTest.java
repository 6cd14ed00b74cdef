/*
 * Tests the /fp command tree. Bare /fp lists the held sword's upgrades, or hints at what to do
 * when no sword is held. /fp upgrade takes Sword XP or reports what it costs. Tab completion
 * offers upgrade names and the item ids stored in the bag. A source with no player is refused.
 * Commands run through the server's dispatcher with the player's source stack, and results are
 * read from chat and sword data.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest {
    @Test
    void fpListsTheHeldSwordsUpgradesOrHintsWithoutOne() {
        TestGame game = new TestGame().run("/fp");
        assertEquals("Hold a sword, then open the Fighting Progression keybind or run /fp.", game.lastChat());
        // The hint is sent in red.
        assertEquals(ChatFormatting.RED, game.console.player.messages.get(0).getColor());

        game.swordWithXp(1500);
        // Two Looting levels cost 500 + 900, leaving 1500 - 1400 = 100 spendable.
        game.run("/fp upgrade looting", "/fp upgrade looting", "/fp");
        List<String> chat = game.chat();
        assertTrue(chat.contains("Spendable Sword XP: 100"), chat::toString);
        assertTrue(chat.contains("Total Sword XP Earned: 1500"), chat::toString);
        assertTrue(chat.contains("Durability: 0/3 (1x) Cost: 100"), chat::toString);
        assertTrue(chat.contains("Looting+: 2/2 (3x) MAX"), chat::toString);
        // Atomic's line shows a radius of 0 before its first level.
        assertTrue(chat.contains("Atomic: 0/3 (0 radius) Cost: 10000"), chat::toString);
        // Without Fire Aspect the sword has no Flame Breath line at all.
        assertFalse(chat.stream().anyMatch(line -> line.startsWith("Flame Breath")), chat::toString);
    }

    @Test
    void upgradeTakesItsCostOrTellsTheCostWhenShort() {
        TestGame game = new TestGame();
        ItemStack sword = game.swordWithXp(300);
        game.run("/fp upgrade durability");
        // The first Durability level costs 100, so 200 remains.
        assertEquals("Durability upgraded to 2x.", game.lastChat());
        assertEquals(1, SwordProgressionData.getLevel(sword, "durability"));
        assertEquals(200, SwordProgressionData.getSpendableXp(sword));

        game.run("/fp upgrade durability");
        // A refused purchase names the next cost, 250, and changes neither the level nor the XP.
        assertEquals("Not enough Sword XP. Need 250.", game.lastChat());
        assertEquals(1, SwordProgressionData.getLevel(sword, "durability"));
        assertEquals(200, SwordProgressionData.getSpendableXp(sword));
    }

    @Test
    void tabCompletesUpgradeNamesAndTheBagsItemIds() {
        TestGame game = new TestGame().run("give fighting_progression:mob_drop_bag", "give minecraft:string", "give minecraft:bone 3", "/fp bag deposit_all");
        assertEquals(List.of("durability", "swordxp", "playerxp", "looting", "lifesteal", "whirlwind", "flamebreath", "earthbreaker", "atomic"),
                complete(game, "fp upgrade "));
        // A typed prefix narrows the list to the names that start with it.
        assertEquals(List.of("looting", "lifesteal"), complete(game, "fp upgrade l"));
        // Stored ids come back with bone before string, although string was deposited first.
        assertEquals(List.of("minecraft:bone", "minecraft:string"), complete(game, "fp bag withdraw_stack "));
    }

    @Test
    void aSourceWithoutAPlayerCannotRunTheCommands() {
        TestGame game = new TestGame();
        // A source built with null has no player behind it.
        CommandSourceStack server = new CommandSourceStack(null);
        CommandSyntaxException refusal = assertThrows(CommandSyntaxException.class, () -> game.console.server.getCommands().getDispatcher().execute("fp bag deposit_all", server));
        assertEquals("Only a player can run this command", refusal.getMessage());
    }

    private static List<String> complete(TestGame game, String typed) {
        // Returns the dispatcher's suggestions for the typed text, as the test player would see
        // them.
        return game.console.server.getCommands().getDispatcher().getCompletionSuggestions(typed, game.console.player.createCommandSourceStack());
    }
}
