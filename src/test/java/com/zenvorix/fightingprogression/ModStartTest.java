/*
 * Tests that starting the mod from its fabric.mod.json registers what it should. That includes the
 * bag item, the sound, the cooldown payload codec, the creative tab entries and the /fp commands.
 * It also checks that the bundled lang, sound, model, texture and recipe files name those same
 * registrations and point at files that exist. Resources are read from the test classpath: json
 * fails the test when a file is missing, and resource returns null when it cannot find one.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.GameConsole;
import standin.ModLoader;

class ModStartTest {
    @Test
    void loaderStartsTheModFromFabricModJson() {
        // The loader returns the ids of the mods it started, here just this one.
        assertEquals(List.of("fighting_progression"), ModLoader.start());
        Item bag = BuiltInRegistries.ITEM.getValue(Identifier.parse("fighting_progression:mob_drop_bag"));
        assertNotNull(bag);
        // The bag does not stack.
        assertEquals(1, new ItemStack(bag).getMaxStackSize());
        assertNotNull(BuiltInRegistries.SOUND_EVENT.getValue(Identifier.parse("fighting_progression:atomic_voice")));
        assertNotNull(PayloadTypeRegistry.clientboundPlay().codec(CooldownSyncPayload.TYPE));
        // Every tab the mod adds to holds the bag alone.
        CreativeModeTabEvents.buildContents().forEach((tab, items) -> assertEquals(List.of(bag), items, tab.toString()));
        assertEquals(List.of("minecraft:tools_and_utilities", "minecraft:combat"),
                CreativeModeTabEvents.buildContents().keySet().stream().map(tab -> tab.location().toString()).toList());

        // Printed output is thrown away, since only the command tree is checked here.
        GameConsole console = new GameConsole(new PrintStream(OutputStream.nullOutputStream()));
        List<String> completions = console.server.getCommands().getDispatcher().getCompletionSuggestions("fp ", console.player.createCommandSourceStack());
        // The three /fp subcommands, in registration order.
        assertEquals(List.of("upgrade", "ability", "bag"), completions);
        assertTrue(console.server.getCommands().getDispatcher().getCompletionSuggestions("fp bag ", console.player.createCommandSourceStack()).contains("upgrade_capacity"));
    }

    @Test
    void resourcesNameWhatTheModRegistersAndPointAtFilesThatExist() {
        ModLoader.start();
        JsonObject lang = json("/assets/fighting_progression/lang/en_us.json");
        Identifier bag = BuiltInRegistries.ITEM.getKey(FightingProgressionMod.MOB_DROP_BAG);
        // The bag's name key is item.<namespace>.<path>.
        assertTrue(lang.has("item." + bag.getNamespace() + "." + bag.getPath()));
        for (KeyMapping key : KeyMappingHelper.registered()) {
            Identifier category = key.getCategory().id();
            // Each key needs a translation for its own name and one for its category.
            assertTrue(lang.has(key.getName()), key.getName());
            assertTrue(lang.has("key.category." + category.getNamespace() + "." + category.getPath()), category.toString());
        }

        // The first sound listed under atomic_voice must exist as an .ogg under sounds/.
        Identifier sound = Identifier.parse(json("/assets/fighting_progression/sounds.json").getAsJsonObject("atomic_voice").getAsJsonArray("sounds").get(0).getAsString());
        assertNotNull(resource(sound, "sounds", ".ogg"));

        Identifier model = Identifier.parse(json("/assets/fighting_progression/items/mob_drop_bag.json").getAsJsonObject("model").get("model").getAsString());
        // The item definition names a model, and that model's layer0 texture must exist as a .png.
        Identifier texture = Identifier.parse(json("/assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json").getAsJsonObject("textures").get("layer0").getAsString());
        assertNotNull(resource(texture, "textures", ".png"));

        String result = json("/data/fighting_progression/recipe/mob_drop_bag.json").getAsJsonObject("result").get("id").getAsString();
        // The recipe's result id must resolve to the same bag item that was registered.
        assertEquals(FightingProgressionMod.MOB_DROP_BAG, BuiltInRegistries.ITEM.getValue(Identifier.parse(result)));
    }

    private static JsonObject json(String path) {
        // Closing the stream on every path; a missing file fails the test with its path as the
        // message.
        try (InputStream in = ModStartTest.class.getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // A read error fails the test too, with the path and cause kept.
            throw new AssertionError(path, e);
        }
    }

    private static URL resource(Identifier id, String folder, String ending) {
        // Builds /assets/<namespace>/<folder>/<path><ending>; getResource returns null when
        // nothing is there.
        return ModStartTest.class.getResource("/assets/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ending);
    }
}
