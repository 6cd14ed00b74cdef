/*
 * Registers the mod's shared content and server-side hooks. The bag item and the atomic voice
 * sound event are registered in static field initializers when the class loads. onInitialize then
 * registers the cooldown payload as a server-to-client play packet and adds the bag to both the
 * tools and combat creative tabs. Finally it calls the register hooks of the command, combat-event
 * and ability classes.
 */
package com.zenvorix.fightingprogression;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public class FightingProgressionMod implements ModInitializer {
    public static final String MOD_ID = "fighting_progression";
    /**
     * The same key is passed to Registry.register and to the item properties' setId, so both refer
     * to the same id.
     */
    public static final ResourceKey<Item> MOB_DROP_BAG_KEY = ResourceKey.create(Registries.ITEM, id("mob_drop_bag"));
    public static final Identifier ATOMIC_VOICE_ID = id("atomic_voice");
    private static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("minecraft", "tools_and_utilities"));
    private static final ResourceKey<CreativeModeTab> COMBAT_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("minecraft", "combat"));
    /**
     * The bag stacks to one per slot.
     */
    public static final Item MOB_DROP_BAG = Registry.register(
            BuiltInRegistries.ITEM,
            MOB_DROP_BAG_KEY,
            new MobDropBagItem(new Item.Properties().stacksTo(1).setId(MOB_DROP_BAG_KEY))
    );
    public static final SoundEvent ATOMIC_VOICE = Registry.register(
            BuiltInRegistries.SOUND_EVENT,
            ATOMIC_VOICE_ID,
            SoundEvent.createVariableRangeEvent(ATOMIC_VOICE_ID)
    );

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // The client's receiver for this payload type depends on this registration, which must
        // happen before any sync packet is sent.
        PayloadTypeRegistry.clientboundPlay().register(CooldownSyncPayload.TYPE, CooldownSyncPayload.CODEC);
        CreativeModeTabEvents.modifyOutputEvent(TOOLS_AND_UTILITIES_TAB)
                .register(output -> output.accept(MOB_DROP_BAG));
        CreativeModeTabEvents.modifyOutputEvent(COMBAT_TAB)
                .register(output -> output.accept(MOB_DROP_BAG));
        FightingCommands.register();
        CombatEvents.register();
        AbilityManager.register();
    }
}
