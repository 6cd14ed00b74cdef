/*
 * Registers the /fp command tree. Run with no arguments, it shows the progression of the main-hand
 * sword. Subcommands buy upgrades, trigger abilities and manage the mob drop bag. Each executor
 * resolves the caller with getPlayerOrException, so sources that are not players fail, and passes
 * the player to SwordProgressionData, AbilityManager or MobDropBag, whose int results become
 * command results.
 */
package com.zenvorix.fightingprogression;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Optional;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class FightingCommands {
    private FightingCommands() {
    }

    public static void register() {
        // The tree is registered each time the command registration event fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(Commands.literal("fp")
                .executes(context -> showProgress(context.getSource().getPlayerOrException()))
                .then(Commands.literal("upgrade")
                        .then(Commands.argument("upgrade", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Suggestions come from commandList split on '|': "a|b"
                                    // suggests "a" and "b".
                                    for (String option : SwordProgressionData.commandList().split("\\|")) {
                                        builder.suggest(option);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    // The word is not checked against the suggestions here, so any
                                    // single word reaches buyUpgrade along with whatever is in the
                                    // main hand.
                                    SwordProgressionData.buyUpgrade(player, heldSword(player), StringArgumentType.getString(context, "upgrade"));
                                    return 1;
                                })))
                .then(Commands.literal("ability")
                        .then(Commands.literal("whirlwind")
                                .executes(context -> AbilityManager.tryWhirlwind(context.getSource().getPlayerOrException())))
                        .then(Commands.literal("flame_breath")
                                .executes(context -> AbilityManager.tryFlameBreath(context.getSource().getPlayerOrException())))
                        .then(Commands.literal("earth_breaker")
                                .executes(context -> AbilityManager.tryEarthBreaker(context.getSource().getPlayerOrException())))
                        .then(Commands.literal("atomic")
                                .executes(context -> AbilityManager.tryAtomic(context.getSource().getPlayerOrException()))))
                .then(Commands.literal("bag")
                        .executes(context -> showBag(context.getSource().getPlayerOrException()))
                        .then(Commands.literal("deposit_all")
                                .executes(context -> MobDropBag.depositAll(context.getSource().getPlayerOrException())))
                        .then(Commands.literal("withdraw_all")
                                .executes(context -> MobDropBag.withdrawAllThatFits(context.getSource().getPlayerOrException())))
                        .then(Commands.literal("withdraw")
                                .then(Commands.argument("item", IdentifierArgument.id())
                                        .suggests((context, builder) -> suggestBagItems(context.getSource().getPlayerOrException(), builder).buildFuture())
                                        .executes(context -> MobDropBag.withdrawItem(context.getSource().getPlayerOrException(), IdentifierArgument.getId(context, "item")))))
                        .then(Commands.literal("withdraw_stack")
                                .then(Commands.argument("item", IdentifierArgument.id())
                                        .suggests((context, builder) -> suggestBagItems(context.getSource().getPlayerOrException(), builder).buildFuture())
                                        .executes(context -> MobDropBag.withdrawItemStack(context.getSource().getPlayerOrException(), IdentifierArgument.getId(context, "item")))))
                        .then(Commands.literal("withdraw_item_all")
                                .then(Commands.argument("item", IdentifierArgument.id())
                                        .suggests((context, builder) -> suggestBagItems(context.getSource().getPlayerOrException(), builder).buildFuture())
                                        .executes(context -> MobDropBag.withdrawAllOfItem(context.getSource().getPlayerOrException(), IdentifierArgument.getId(context, "item")))))
                        .then(Commands.literal("toggle_auto")
                                .executes(context -> MobDropBag.toggleAutoStore(context.getSource().getPlayerOrException())))
                        .then(Commands.literal("upgrade_capacity")
                                .executes(context -> MobDropBag.upgradeCapacity(context.getSource().getPlayerOrException(), heldSword(context.getSource().getPlayerOrException())) ? 1 : 0)))
        ));
    }

    /**
     * Without a bag the builder is returned unchanged and offers no suggestions.
     */
    private static SuggestionsBuilder suggestBagItems(ServerPlayer player, SuggestionsBuilder builder) {
        MobDropBag.findBag(player).ifPresent(bag -> {
            for (String id : MobDropBag.storedItemIds(bag)) {
                builder.suggest(id);
            }
        });
        return builder;
    }

    /**
     * Returns the main-hand item without checking it, so callers must test isSword themselves.
     */
    private static ItemStack heldSword(ServerPlayer player) {
        return player.getMainHandItem();
    }

    private static int showProgress(ServerPlayer player) {
        ItemStack sword = heldSword(player);
        // Without a sword in hand the player gets a hint and the command returns 0.
        if (!SwordProgressionData.isSword(sword)) {
            player.sendSystemMessage(Component.literal("Hold a sword, then open the Fighting Progression keybind or run /fp.").withStyle(ChatFormatting.RED));
            return 0;
        }
        player.sendSystemMessage(Component.literal("==== Fighting Progression ====").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("Sword: ").append(sword.getHoverName()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("Spendable Sword XP: " + SwordProgressionData.getSpendableXp(sword)).withStyle(ChatFormatting.GREEN));
        player.sendSystemMessage(Component.literal("Total Sword XP Earned: " + SwordProgressionData.getTotalXp(sword)).withStyle(ChatFormatting.GRAY));
        line(player, sword, "durability");
        line(player, sword, "swordxp");
        line(player, sword, "playerxp");
        line(player, sword, "looting");
        line(player, sword, "lifesteal");
        line(player, sword, "whirlwind");
        // The flame breath row appears only for swords with Fire Aspect.
        if (SwordProgressionData.hasFireAspect(sword)) {
            line(player, sword, "flamebreath");
        }
        line(player, sword, "earthbreaker");
        line(player, sword, "atomic");
        if (SwordProgressionData.hasFireAspect(sword)) {
            player.sendSystemMessage(Component.literal("Flame Breath: unlocked by Fire Aspect").withStyle(ChatFormatting.GOLD));
        }
        player.sendSystemMessage(Component.literal("Use /fp upgrade <name>, right-click the Mob Drop Bag, or use the Fighting Progression keybinds.").withStyle(ChatFormatting.DARK_AQUA));
        return 1;
    }

    /**
     * A negative cost means the upgrade is maxed: level 2 of 5 costing 30 prints "Cost: 30" in
     * gray, while a negative cost prints "MAX" in yellow.
     */
    private static void line(ServerPlayer player, ItemStack sword, String upgrade) {
        int level = SwordProgressionData.getLevel(sword, upgrade);
        int max = SwordProgressionData.maxLevel(upgrade);
        int cost = SwordProgressionData.nextCost(sword, upgrade);
        String costText = cost < 0 ? "MAX" : "Cost: " + cost;
        player.sendSystemMessage(Component.literal(SwordProgressionData.displayName(upgrade) + ": " + level + "/" + max + " (" + SwordProgressionData.valueText(sword, upgrade) + ") " + costText)
                .withStyle(cost < 0 ? ChatFormatting.YELLOW : ChatFormatting.GRAY));
    }

    private static int showBag(ServerPlayer player) {
        Optional<ItemStack> maybeBag = MobDropBag.findBag(player);
        // Without a bag the player gets a crafting hint and the command returns 0.
        if (maybeBag.isEmpty()) {
            player.sendSystemMessage(Component.literal("Craft a Mob Drop Bag with leather, bones, rotten flesh, string, and an ender chest.").withStyle(ChatFormatting.RED));
            return 0;
        }
        ItemStack bag = maybeBag.get();
        player.sendSystemMessage(Component.literal("==== Mob Drop Bag ====").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("Stored: " + MobDropBag.totalStored(bag) + " items").withStyle(ChatFormatting.GREEN));
        player.sendSystemMessage(Component.literal("Capacity: " + MobDropBag.capacityPerItem(bag) + " per item").withStyle(ChatFormatting.DARK_AQUA));
        int shown = 0;
        for (String id : MobDropBag.storedItemIds(bag)) {
            // shown++ is a post-increment, so the first 12 ids print; on the 13th the loop stops,
            // and 20 stored ids give "...and 8 more item types".
            if (shown++ >= 12) {
                player.sendSystemMessage(Component.literal("...and " + (MobDropBag.storedItemIds(bag).size() - 12) + " more item types. Use /fp bag withdraw_all to pull them out.").withStyle(ChatFormatting.GRAY));
                break;
            }
            player.sendSystemMessage(Component.literal(id + ": " + MobDropBag.storedCount(bag, id)).withStyle(ChatFormatting.GRAY));
        }
        player.sendSystemMessage(Component.literal("/fp bag deposit_all | withdraw <item> | withdraw_stack <item> | withdraw_item_all <item> | withdraw_all | toggle_auto | upgrade_capacity").withStyle(ChatFormatting.DARK_AQUA));
        return 1;
    }
}
