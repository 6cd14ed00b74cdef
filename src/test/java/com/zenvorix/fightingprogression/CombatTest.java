/*
 * Tests what fighting with a progressed sword does. Hits and kills add Sword XP, boosted by the
 * Sword XP upgrade, and kills give bonus player experience. Looting multiplies mob drops, which go
 * into the Mob Drop Bag until it is full or auto-store is off. Life Steal heals the player, and
 * Durability lowers how often a hit wears the sword. Mobs are killed by repeated 7-damage attacks
 * spaced by ticks, and the results are read from the sword's data, the bag, and the level's
 * dropped items.
 */
package com.zenvorix.fightingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CombatTest {
    @Test
    void swordHitsAndKillsEarnSwordXpTimesTheMultiplierAndBonusExperience() {
        TestGame game = new TestGame();
        // 425 Sword XP pays for the Sword XP and Player XP upgrades bought next.
        ItemStack sword = game.swordWithXp(425);
        game.run("/fp upgrade swordxp", "/fp upgrade playerxp", "spawn 1", "attack");
        // A 7-damage hit is worth 4 Sword XP, doubled by Sword XP level 1.
        assertEquals(8, SwordProgressionData.getSpendableXp(sword));
        game.run("tick 10", "attack", "tick 10", "attack");
        // Three 7-damage hits, 21 in all, kill the 20-health mob.
        assertEquals(List.of(), game.mobs());
        assertEquals(8 + 8 + 20, SwordProgressionData.getSpendableXp(sword));
        // The kill also gives the player 5 experience.
        assertEquals(5, game.console.player.totalExperience);
    }

    @Test
    void lootingMultipliesDropsThatTheBagStoresUntilFullOrAutoStoreIsOff() {
        TestGame game = new TestGame();
        game.swordWithXp(500);
        game.run("/fp upgrade looting", "give fighting_progression:mob_drop_bag");
        ItemStack bag = MobDropBag.findBag(game.console.player).orElseThrow();
        // The bag starts one short of its 6400 rotten-flesh capacity.
        MobDropBag.storeDrops(game.console.player, List.of(new ItemStack(Items.ROTTEN_FLESH, 6399)));

        game.run("spawn 1 minecraft:rotten_flesh minecraft:bone");
        kill(game);
        // Looting turns each drop into 2; one rotten flesh fills the bag to 6400, and both bones
        // are stored.
        assertEquals(6400, MobDropBag.storedCount(bag, "minecraft:rotten_flesh"));
        assertEquals(2, MobDropBag.storedCount(bag, "minecraft:bone"));
        // The rotten flesh that did not fit is dropped in the world.
        assertEquals(List.of("1 minecraft:rotten_flesh"), dropped(game));

        game.run("/fp bag toggle_auto", "spawn 1 minecraft:rotten_flesh minecraft:bone");
        kill(game);
        // With auto-store off, the doubled drops fall as separate single items after the earlier
        // one, and the bag's bone count stays at 2.
        assertEquals(List.of("1 minecraft:rotten_flesh", "1 minecraft:rotten_flesh", "1 minecraft:bone", "1 minecraft:rotten_flesh", "1 minecraft:bone"), dropped(game));
        assertEquals(2, MobDropBag.storedCount(bag, "minecraft:bone"));
    }

    @Test
    void lifestealHealsAHurtPlayerAndDurabilitySparesSomeHitsWear() {
        TestGame game = new TestGame();
        ItemStack sword = game.swordWithXp(950);
        game.run("/fp upgrade lifesteal", "/fp upgrade durability", "/fp upgrade durability", "health 10");
        game.mobAt(2.5D, 1000.0F);
        // Seeding the player's random makes the Durability rolls repeatable, so the
        // java.util.Random with the same seed below predicts them.
        game.console.player.getRandom().setSeed(12L);
        game.run("attack");
        // 8% of the 7 damage at Life Steal level 1.
        assertEquals(10.56F, game.console.player.getHealth(), 0.001F);

        for (int i = 0; i < 5; i++) {
            game.run("tick 10", "attack");
        }
        // The game wears the sword after the hit's damage event, so the refund comes at tick end.
        game.run("tick 1");
        // At Durability level 2 a hit wears the sword only when the player's roll is under 1/3.
        Random rolls = new Random(12L);
        int expected = 0;
        for (int i = 0; i < 6; i++) {
            expected += rolls.nextDouble() < 1.0D / 3.0D ? 1 : 0;
        }
        // Six hits in all, and each adds wear only when its roll comes out under one third.
        assertEquals(expected, sword.getDamageValue());

        // Life Steal heals nothing at full health.
        game.run("health 20", "tick 10", "attack");
        assertEquals(20.0F, game.console.player.getHealth());
    }

    private static void kill(TestGame game) {
        // Three attacks, 10 ticks apart, give the 21 damage that kills a 20-health mob.
        game.run("attack", "tick 10", "attack", "tick 10", "attack");
    }

    private static List<String> dropped(TestGame game) {
        // Item stacks dropped in the level, oldest first, written as "count id".
        return game.console.level.droppedItems.stream().map(ItemStack::toString).toList();
    }
}
