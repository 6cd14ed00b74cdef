package com.zenvorix.fightingprogression;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.GameConsole;

/**
 * A fresh server, world, player and client for one test, driven by the console's lines. The mod
 * itself is started once per run, through the loader and fabric.mod.json.
 */
final class TestGame {
    /**
     * Collects what the console prints; the stream flushes on each println, so printed() sees it
     * at once.
     */
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final GameConsole console = new GameConsole(new PrintStream(output, true, StandardCharsets.UTF_8));

    /**
     * Runs the lines in order and returns this, so a game can be made and driven in one
     * expression.
     */
    TestGame run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        return this;
    }

    /**
     * A diamond sword in the held slot, with that much spendable Sword XP.
     */
    ItemStack swordWithXp(int xp) {
        run("give minecraft:diamond_sword");
        // Read from the main hand, so the given sword must land in the held slot; the XP goes onto
        // that stack.
        ItemStack sword = console.player.getMainHandItem();
        SwordProgressionData.addSwordXp(sword, xp);
        return sword;
    }

    List<String> chat() {
        return console.player.messages.stream().map(Component::getString).toList();
    }

    String lastChat() {
        List<String> chat = chat();
        // Empty string when no message has arrived yet.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    /**
     * A mob like the console's, straight ahead of the player at that z.
     */
    Mob mobAt(double z, float maxHealth) {
        Mob mob = new Mob(console.level, maxHealth, 5, List.of(new ItemStack(Items.ROTTEN_FLESH)));
        // x 0.5 is the middle of block 0, straight ahead along z.
        mob.setPos(0.5D, 64.0D, z);
        console.level.addFreshEntity(mob);
        return mob;
    }

    int carried(Item item) {
        Inventory inventory = console.player.getInventory();
        int count = 0;
        // Adds up every slot holding that item, so a count split over several stacks is summed.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            count += inventory.getItem(slot).getItem() == item ? inventory.getItem(slot).getCount() : 0;
        }
        return count;
    }

    List<Mob> mobs() {
        return console.level.getAllEntities().stream().filter(Mob.class::isInstance).map(Mob.class::cast).toList();
    }

    String printed() {
        return output.toString(StandardCharsets.UTF_8);
    }
}
