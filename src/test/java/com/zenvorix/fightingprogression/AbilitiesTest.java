/*
 * Tests the four sword abilities end to end: each test builds a fresh TestGame, unlocks an ability
 * with Sword XP, places mobs at known distances, then drives the ability by command or key and
 * advances ticks. Mob healths are read in spawn order, so each list pairs with where its mob was
 * placed. The tests check three things: the reach of each ability, its timing in ticks (20 per
 * second), cancelation when the held sword changes, and the cooldowns the server reports to the
 * client.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.loot.LootTable;
import org.junit.jupiter.api.Test;

class AbilitiesTest {
    @Test
    void whirlwindHurtsMobsAheadWithinReachButNotBehindThenCoolsDown() {
        TestGame game = new TestGame();
        // 400 Sword XP is enough to buy the first Whirlwind level used below.
        game.swordWithXp(400);
        // Six mobs 2 to 7 blocks ahead; the reach at level 1 ends just short of the seventh block.
        game.run("/fp upgrade whirlwind", "spawn 6");
        // A mob half a block behind the player; it ends last in the health list and must stay at
        // 20.
        game.mobAt(-0.5D, 20.0F);
        game.run("/fp ability whirlwind");
        // Each of the five mobs in reach drops from 20 to 15, a 5-point hit; the sixth spawned mob
        // and the one behind are untouched.
        assertEquals(List.of(15.0F, 15.0F, 15.0F, 15.0F, 15.0F, 20.0F, 20.0F), healths(game));

        // Firing again at once is refused, and the reply gives the full level-1 cooldown.
        game.run("/fp ability whirlwind");
        assertEquals("Whirlwind cooldown: 12s.", game.lastChat());
    }

    @Test
    void flameBreathNeedsFireAspectThenBurnsTheConeForThreeSeconds() {
        // With no Fire Aspect the ability is refused, so three ticks later every mob is still at
        // full health.
        TestGame game = new TestGame().run("give minecraft:diamond_sword", "spawn 5", "/fp ability flame_breath", "tick 3");
        assertEquals("Flame Breath requires a sword with Fire Aspect.", game.lastChat());
        assertEquals(List.of(20.0F, 20.0F, 20.0F, 20.0F, 20.0F), healths(game));

        // Damage lands every third tick; the mob 6 blocks ahead is past the cone's range.
        game.run("enchant minecraft:fire_aspect 1", "/fp ability flame_breath", "tick 20");
        // After 20 ticks the four mobs in the cone are down from 20 to 2, an 18-point loss, and
        // the fifth is unhurt.
        assertEquals(List.of(2.0F, 2.0F, 2.0F, 2.0F, 20.0F), healths(game));
        assertEquals(List.of(true, true, true, true, false), game.mobs().stream().map(mob -> mob.getRemainingFireTicks() > 0).toList());
        game.run("tick 40");
        // At tick 60 the breath has run its three seconds, and only the mob outside the cone is
        // left.
        assertEquals(List.of(20.0F), healths(game));
    }

    @Test
    void flameBreathStopsAfterItsThreeSecondsOrAtOnceWhenTheSwordIsPutAway() {
        TestGame game = new TestGame().run("give minecraft:diamond_sword", "enchant minecraft:fire_aspect 1");
        // With 1000 health the mob survives the whole breath, so any later loss would still show.
        Mob mob = game.mobAt(2.5D, 1000.0F);
        // 60 ticks are the breath's three seconds at 20 ticks a second.
        game.run("/fp ability flame_breath", "tick 60");
        float burnt = mob.getHealth();
        assertTrue(burnt < 1000.0F);
        game.run("tick 20");
        // Twenty more ticks change nothing, which shows the breath ended on time.
        assertEquals(burnt, mob.getHealth());

        // A sword without Fire Aspect in the next slot.
        TestGame switched = new TestGame().run("give minecraft:diamond_sword", "enchant minecraft:fire_aspect 1", "give minecraft:iron_sword");
        Mob spared = switched.mobAt(2.5D, 1000.0F);
        // After three ticks one hit has landed; selecting slot 1 puts the iron sword, which has no
        // Fire Aspect, in hand.
        switched.run("/fp ability flame_breath", "tick 3", "select 1");
        float before = spared.getHealth();
        assertTrue(before < 1000.0F);
        switched.run("tick 57");
        // The remaining 57 ticks would finish the three seconds, but the mob loses nothing more.
        assertEquals(before, spared.getHealth());
    }

    @Test
    void earthBreakerSlamsAroundAfterEighteenTicksUnlessTheSwordIsSwapped() {
        TestGame game = new TestGame();
        // 650 Sword XP is enough to unlock Earth Breaker.
        game.swordWithXp(650);
        // One mob ahead and one behind within the 4.5-block radius, one 5 blocks ahead outside it.
        game.run("/fp upgrade earthbreaker", "spawn 1");
        game.mobAt(-1.5D, 20.0F);
        game.mobAt(5.5D, 20.0F);
        game.run("/fp ability earth_breaker", "tick 17");
        // For the first 17 ticks the slam has not landed on anyone.
        assertEquals(List.of(20.0F, 20.0F, 20.0F), healths(game));
        game.run("tick 1");
        // The slam lands on tick 18 and takes 6 health from each mob inside the radius, 20 down to
        // 14.
        assertEquals(List.of(14.0F, 14.0F, 20.0F), healths(game));
        // Only the slammed mobs are knocked upward, which shows as a positive vertical velocity.
        assertEquals(List.of(true, true, false), game.mobs().stream().map(mob -> mob.getDeltaMovement().y > 0.0D).toList());

        TestGame swapped = new TestGame();
        swapped.swordWithXp(650);
        // The player switches slots at tick 5, and 13 more ticks reach the 18-tick slam, which has
        // been canceled by then.
        swapped.run("/fp upgrade earthbreaker", "give minecraft:iron_sword", "spawn 1", "/fp ability earth_breaker", "tick 5", "select 1", "tick 13");
        assertEquals("Earth Breaker canceled: keep the same sword equipped.", swapped.lastChat());
        assertEquals(List.of(20.0F), healths(swapped));
    }

    @Test
    void atomicAfterItsChargeKillsAroundAndCarvesACraterThatSparesBedrock() {
        TestGame game = new TestGame();
        // 10000 Sword XP pays the first Atomic level, which costs exactly that.
        game.swordWithXp(10000);
        game.run("/fp upgrade atomic", "spawn 3");
        // Nine and a half blocks behind, well inside the blast.
        game.mobAt(-9.5D, 20.0F);
        // Past the 32-block radius of level 1.
        Mob outside = game.mobAt(40.5D, 20.0F);
        ServerLevel level = game.console.level;
        LevelChunk chunk = level.getChunk(0, 0);
        BlockPos stone = new BlockPos(0, 60, 0);
        BlockPos bedrock = new BlockPos(1, 60, 0);
        BlockPos chest = new BlockPos(2, 60, 0);
        // Blocks are set straight on chunk 0,0 beside the stone at y 60, so one blast can reach
        // all three.
        chunk.setBlockState(bedrock, Blocks.BEDROCK.defaultBlockState(), 3);
        chunk.setBlockState(chest, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chestContents = (ChestBlockEntity) chunk.getBlockEntity(chest);
        chestContents.setItem(0, new ItemStack(Items.GUNPOWDER, 5));
        // Loot the chest has not generated yet drops too.
        chestContents.setLootTable(new LootTable(List.of(new ItemStack(Items.BONE, 2))));

        game.run("/fp ability atomic", "tick 119");
        // After 119 ticks the charge has not gone off: 3 spawned mobs plus the 2 placed ones are
        // alive and the stone stands.
        assertEquals(5, game.mobs().size());
        assertFalse(level.getBlockState(stone).isAir());
        // The 120th tick, six seconds in, sets off the blast.
        game.run("tick 1");
        assertEquals(List.of(outside), game.mobs());
        assertTrue(level.getBlockState(stone).isAir());
        assertTrue(level.getBlockState(chest).isAir());
        assertEquals(Blocks.BEDROCK.defaultBlockState(), level.getBlockState(bedrock));
        // The chest is destroyed, but both its stored gunpowder and its generated bone loot end up
        // as dropped items.
        assertTrue(level.droppedItems.stream().map(ItemStack::toString).toList().containsAll(List.of("5 minecraft:gunpowder", "2 minecraft:bone")), level.droppedItems::toString);

        // Block changes sent to the client are replayed into a map, so a later update to a
        // position replaces an earlier one.
        Map<BlockPos, BlockState> updates = new HashMap<>();
        game.console.player.connection.sent.stream()
                .filter(ClientboundSectionBlocksUpdatePacket.class::isInstance)
                .forEach(packet -> ((ClientboundSectionBlocksUpdatePacket) packet).runUpdates(updates::put));
        assertTrue(updates.get(stone).isAir());
        // Bedrock is never sent as changed, which matches it being spared in the level.
        assertFalse(updates.containsKey(bedrock));

        TestGame swapped = new TestGame();
        swapped.swordWithXp(10000);
        // The player changes slot 60 ticks into the 120-tick charge, and the next 60 ticks would
        // have set it off.
        swapped.run("/fp upgrade atomic", "spawn 1", "/fp ability atomic", "tick 60", "select 1", "tick 60");
        assertEquals("Atomic canceled: keep the same sword equipped.", swapped.lastChat());
        assertEquals(List.of(20.0F), healths(swapped));
    }

    @Test
    void aSyncedCooldownBlocksTheKeyUntilTheServersZerosArrive() {
        TestGame game = new TestGame();
        game.swordWithXp(400);
        // Typed as a command, so the client predicted no cooldown of its own.
        game.run("/fp upgrade whirlwind", "/fp ability whirlwind", "key R", "tick 200", "key R");
        List<String> sent = game.console.client.getConnection().sentCommands;
        // Recorded commands keep no leading slash; only the two typed ones were sent.
        assertEquals(List.of("fp upgrade whirlwind", "fp ability whirlwind"), sent);

        game.run("tick 38");
        // Reducing to the second of each pair leaves the last cooldown sync the server sent.
        ClientboundCustomPayloadPacket lastSync = (ClientboundCustomPayloadPacket) game.console.player.connection.sent.stream()
                .filter(ClientboundCustomPayloadPacket.class::isInstance).reduce((first, second) -> second).orElseThrow();
        // All four cooldowns now read zero, and only that frees the key.
        assertEquals(new CooldownSyncPayload(0, 0, 0, 0), lastSync.payload());
        game.run("key R");
        assertEquals(List.of("fp upgrade whirlwind", "fp ability whirlwind", "fp ability whirlwind"), sent);
    }

    /**
     * Lists mob healths in the order game.mobs() returns, which the assertions read as spawn
     * order.
     */
    private static List<Float> healths(TestGame game) {
        return game.mobs().stream().map(Mob::getHealth).toList();
    }
}
