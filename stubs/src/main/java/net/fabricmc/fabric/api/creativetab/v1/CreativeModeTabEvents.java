// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new LinkedHashMap<>();

    private CreativeModeTabEvents() {
    }

    /**
     * One event per tab, made on first request.
     */
    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, ignored -> new Event<>(listeners -> output -> {
            for (ModifyOutput listener : listeners) {
                listener.modifyOutput(output);
            }
        }));
    }

    /**
     * Builds each tab's additions by running its event, as the game does when it fills the tabs.
     */
    public static Map<ResourceKey<CreativeModeTab>, List<Item>> buildContents() {
        Map<ResourceKey<CreativeModeTab>, List<Item>> contents = new LinkedHashMap<>();
        EVENTS.forEach((tab, event) -> {
            List<Item> items = new ArrayList<>();
            event.invoker().modifyOutput(items::add);
            contents.put(tab, items);
        });
        return contents;
    }

    @FunctionalInterface
    public interface ModifyOutput {
        void modifyOutput(CreativeModeTab.Output output);
    }
}
