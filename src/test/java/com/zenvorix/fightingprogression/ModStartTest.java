package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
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
        assertEquals(List.of("fighting_progression"), ModLoader.start());
        Item bag = BuiltInRegistries.ITEM.getValue(Identifier.parse("fighting_progression:mob_drop_bag"));
        assertNotNull(bag);
        assertEquals(1, new ItemStack(bag).getMaxStackSize());
        assertNotNull(BuiltInRegistries.SOUND_EVENT.getValue(Identifier.parse("fighting_progression:atomic_voice")));
        assertNotNull(PayloadTypeRegistry.clientboundPlay().codec(CooldownSyncPayload.TYPE));
        CreativeModeTabEvents.buildContents().forEach((tab, items) -> assertEquals(List.of(bag), items, tab.toString()));
        assertEquals(List.of("minecraft:tools_and_utilities", "minecraft:combat"),
                CreativeModeTabEvents.buildContents().keySet().stream().map(tab -> tab.location().toString()).toList());

        GameConsole console = new GameConsole(new PrintStream(OutputStream.nullOutputStream()));
        List<String> completions = console.server.getCommands().getDispatcher().getCompletionSuggestions("fp ", console.player.createCommandSourceStack());
        assertEquals(List.of("upgrade", "ability", "bag"), completions);
        assertTrue(console.server.getCommands().getDispatcher().getCompletionSuggestions("fp bag ", console.player.createCommandSourceStack()).contains("upgrade_capacity"));
    }
}
