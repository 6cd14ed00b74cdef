/*
 * Tests the rules behind progression by calling SwordProgressionData, AbilityManager, MobDropBag
 * and the payload codec directly instead of through commands. It checks upgrade cost tables and
 * the refusals that leave a sword untouched, and how ability cooldowns shrink per level down to a
 * floor. It also checks that the bag refuses to store itself and stops at its last capacity level,
 * and that the cooldown payload writes negatives as zero. Chat replies and the sword's spendable
 * XP show which purchases went through.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.ModLoader;

class RulesTest {
    @Test
    void upgradesFollowTheirCostTablesAndRefusalsLeaveTheSword() {
        TestGame game = new TestGame();
        ServerPlayer player = game.console.player;
        ItemStack sword = game.swordWithXp(1900);
        // Looting costs 500, then 900, and nextCost returns -1 once the level is maxed.
        assertEquals(500, SwordProgressionData.nextCost(sword, "looting"));
        SwordProgressionData.buyUpgrade(player, sword, "looting");
        assertEquals(900, SwordProgressionData.nextCost(sword, "looting"));
        SwordProgressionData.buyUpgrade(player, sword, "looting");
        assertEquals(-1, SwordProgressionData.nextCost(sword, "looting"));
        SwordProgressionData.buyUpgrade(player, sword, "looting");
        assertEquals("Looting+ is already maxed.", game.lastChat());

        SwordProgressionData.buyUpgrade(player, sword, "sharpness");
        assertEquals("Unknown upgrade.", game.lastChat());
        SwordProgressionData.buyUpgrade(player, sword, "flamebreath");
        assertEquals("Flame Breath upgrades require Fire Aspect on this sword.", game.lastChat());
        // Neither refusal spends anything: 1900 - 500 - 900 = 500 is left.
        assertEquals(500, SwordProgressionData.getSpendableXp(sword));
        game.run("enchant minecraft:fire_aspect 1");
        SwordProgressionData.buyUpgrade(player, sword, "flamebreath");
        assertEquals(1, SwordProgressionData.flameBreathLevel(sword));
    }

    @Test
    void abilityCooldownsRunFromFullAtLevelOneDownToTheirFloors() {
        TestGame game = new TestGame();
        ItemStack sword = game.swordWithXp(100_000);
        game.run("enchant minecraft:fire_aspect 1");
        // Flame Breath works from level 0, so only its level 0 gets the full cooldown.
        assertEquals(18, AbilityManager.cooldownSecondsForSword(sword, "flamebreath"));
        buy(game, sword, "whirlwind", "earthbreaker", "atomic", "flamebreath");
        // Level 1 gives 20 seconds for Earth Breaker and 60 for Atomic, and one Flame Breath level
        // brings it to 14.
        assertEquals(20, AbilityManager.cooldownSecondsForSword(sword, "earthbreaker"));
        assertEquals(60, AbilityManager.cooldownSecondsForSword(sword, "atomic"));
        assertEquals(14, AbilityManager.cooldownSecondsForSword(sword, "flamebreath"));
        buy(game, sword, "whirlwind", "atomic", "whirlwind", "atomic", "flamebreath", "flamebreath");
        // Three Whirlwind levels bring it from 12 to a floor of 5 seconds, and three Flame Breath
        // levels bring that one to 5 as well.
        assertEquals(5, AbilityManager.cooldownSecondsForSword(sword, "whirlwind"));
        assertEquals(5, AbilityManager.cooldownSecondsForSword(sword, "flamebreath"));
        // Three Atomic levels halve 60 to 30.
        assertEquals(30, AbilityManager.cooldownSecondsForSword(sword, "atomic"));
    }

    @Test
    void bagNeverStoresItselfAndRefusesUpgradesPastItsLastLevel() {
        TestGame game = new TestGame();
        ServerPlayer player = game.console.player;
        // Enough for all eight capacity levels: 500 + 750 + 1000 + 1500 + 2500 + 4000 + 6000 + 9000.
        ItemStack sword = game.swordWithXp(25_250 + 9000);
        game.run("give fighting_progression:mob_drop_bag");
        ItemStack bag = MobDropBag.findBag(player).orElseThrow();
        List<ItemStack> left = MobDropBag.storeDrops(player, List.of(new ItemStack(Items.BONE, 6), new ItemStack(FightingProgressionMod.MOB_DROP_BAG)));
        // storeDrops returns what it did not store, and the bag item is never stored.
        assertEquals(List.of("1 fighting_progression:mob_drop_bag"), left.stream().map(ItemStack::toString).toList());
        assertEquals(List.of("minecraft:bone"), MobDropBag.storedItemIds(bag));

        for (int level = 0; level < 8; level++) {
            MobDropBag.upgradeCapacity(player, sword);
        }
        // The ninth upgrade is refused and returns false.
        assertFalse(MobDropBag.upgradeCapacity(player, sword));
        assertEquals("Mob Drop Bag capacity is already maxed.", game.lastChat());
        // Only the spare 9000 remains, so the refusal took no XP.
        assertEquals(9000, SwordProgressionData.getSpendableXp(sword));
    }

    @Test
    void cooldownPayloadRoundTripsThroughItsRegisteredCodecWithNegativesAsZero() {
        ModLoader.start();
        StreamCodec<RegistryFriendlyByteBuf, CooldownSyncPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(CooldownSyncPayload.TYPE);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // Two payloads go into one buffer and come back out in the order written.
        codec.encode(buffer, new CooldownSyncPayload(240, 360, 400, 1200));
        codec.encode(buffer, new CooldownSyncPayload(-1, 7, Integer.MIN_VALUE, 0));
        assertEquals(new CooldownSyncPayload(240, 360, 400, 1200), codec.decode(buffer));
        // Negative values, down to Integer.MIN_VALUE, decode as zero, while positive ones survive
        // unchanged.
        assertEquals(new CooldownSyncPayload(0, 7, 0, 0), codec.decode(buffer));
    }

    private static void buy(TestGame game, ItemStack sword, String... upgrades) {
        // Each upgrade is bought in turn, and a refused purchase only adds a chat reply.
        for (String upgrade : upgrades) {
            SwordProgressionData.buyUpgrade(game.console.player, sword, upgrade);
        }
    }
}
