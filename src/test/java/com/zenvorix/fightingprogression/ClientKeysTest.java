/*
 * Tests the client side of the mod. It checks which keys are registered and what each one does,
 * what the HUD panel shows, and how using the bag opens its screen. A key press either opens a
 * screen or sends an /fp ability command through the client connection. The client sends a command
 * only when the ability is unlocked and its predicted cooldown has run out. Results are read from
 * the commands the client recorded and from frames it renders.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.junit.jupiter.api.Test;

class ClientKeysTest {
    @Test
    void keysAreRegisteredAndOpenTheScreensOnceNoScreenIsOpen() {
        // The game starts the mod, and so registers its keys.
        TestGame game = new TestGame();
        List<KeyMapping> keys = KeyMappingHelper.registered();
        // Six keys, in registration order, shown by their default key names.
        assertEquals(List.of("V", "B", "R", "G", "H", "J"), keys.stream().map(key -> key.getTranslatedKeyMessage().getString()).toList());
        keys.forEach(key -> assertEquals("fighting_progression:keys", key.getCategory().id().toString()));

        // V opens the main screen.
        game.run("key V");
        assertInstanceOf(FightingProgressionScreen.class, game.console.client.gui.screen());
        game.run("key B");
        // B pressed while a screen is open changes nothing yet.
        assertInstanceOf(FightingProgressionScreen.class, game.console.client.gui.screen());
        game.console.client.setScreenAndShow(null);
        game.run("tick");
        // Once the screen is closed, the next tick acts on the waiting B press and opens the bag
        // screen.
        assertInstanceOf(MobDropBagScreen.class, game.console.client.gui.screen());
    }

    @Test
    void whirlwindKeySendsOnlyWhenUnlockedAndReadyAndLeavingClearsTheCooldown() {
        TestGame game = new TestGame();
        game.swordWithXp(400);
        game.run("spawn 1", "key R");
        // Before Whirlwind is unlocked, R sends nothing.
        assertEquals(0, sentAbilities(game));

        game.run("/fp upgrade whirlwind");
        // Two presses in one tick: only the predicted cooldown can hold back the second.
        KeyMapping whirlwind = KeyMappingHelper.registered().stream().filter(key -> key.getTranslatedKeyMessage().getString().equals("R")).findFirst().orElseThrow();
        whirlwind.click();
        whirlwind.click();
        game.run("tick");
        // Only one command went out, and it hit the mob.
        assertEquals(1, sentAbilities(game));
        assertTrue(game.mobs().get(0).getHealth() < 20.0F);
        // The HUD shows the 12-second cooldown the client predicted.
        assertTrue(hudTexts(game).contains("Cooldown 12s"));

        // A null client player stands for leaving the world; the tick that follows drops the
        // cooldown, so after rejoining the HUD reads Ready.
        game.console.client.player = null;
        game.run("tick");
        game.console.client.join(game.console.player);
        assertTrue(hudTexts(game).contains("Ready"), hudTexts(game).toString());
    }

    @Test
    void flameBreathEarthBreakerAndAtomicKeysSendTheirOwnCommandsOnceUnlocked() {
        TestGame game = new TestGame();
        // 650 for Earth Breaker plus 10000 for Atomic.
        game.swordWithXp(650 + 10000);
        // No Fire Aspect, no Earth Breaker and no Atomic yet.
        game.run("key G", "key H", "key J");
        List<String> sent = game.console.client.getConnection().sentCommands;
        assertEquals(List.of(), sent);

        game.run("/fp upgrade earthbreaker", "/fp upgrade atomic", "enchant minecraft:fire_aspect 1", "key G", "key H", "key J");
        // After the unlocks and Fire Aspect, each key sends its own ability command once, after
        // the two typed upgrades.
        assertEquals(List.of("fp upgrade earthbreaker", "fp upgrade atomic", "fp ability flame_breath", "fp ability earth_breaker", "fp ability atomic"), sent);
    }

    @Test
    void hudPanelIsDrawnTopLeftOnlyWhileASwordIsHeld() {
        TestGame game = new TestGame();
        GuiGraphicsExtractor empty = game.console.client.frame(-1, -1);
        assertEquals(List.of(), empty.texts());
        // With no sword held, nothing is drawn: the alpha byte of pixel (12, 12), taken by
        // shifting 24 bits, is zero.
        assertEquals(0, empty.image().getRGB(12, 12) >>> 24);

        game.swordWithXp(0);
        GuiGraphicsExtractor frame = game.console.client.frame(-1, -1);
        assertTrue(frame.texts().stream().anyMatch(text -> text.text().equals("Fighting Progression")));
        // Holding a sword draws the panel's title, and the same top-left pixel is no longer
        // transparent.
        assertNotEquals(0, frame.image().getRGB(12, 12) >>> 24);
    }

    @Test
    void usingTheBagOpensItsScreen() {
        TestGame game = new TestGame().run("give fighting_progression:mob_drop_bag", "use");
        assertInstanceOf(MobDropBagScreen.class, game.console.client.gui.screen());
        // One thread plays both sides here, so only the results tell which side opened it.
        assertTrue(game.printed().contains("use: client SUCCESS, server SUCCESS_SERVER"), game.printed());
    }

    private static int sentAbilities(TestGame game) {
        // Counts the Whirlwind commands the client has sent so far.
        return Collections.frequency(game.console.client.getConnection().sentCommands, "fp ability whirlwind");
    }

    private static List<String> hudTexts(TestGame game) {
        // Renders a new frame and returns its drawn strings in draw order.
        return game.console.client.frame(-1, -1).texts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }
}
