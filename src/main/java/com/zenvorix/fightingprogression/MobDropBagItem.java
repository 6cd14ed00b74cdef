/*
 * Defines the bag item: using it only reports success, and its tooltip shows the stored total,
 * per-type capacity and auto-store state, each read from the stack's data through MobDropBag. All
 * bag storage, withdrawal and upgrade logic lives in MobDropBag, so this item carries no behavior
 * of its own beyond display.
 */
package com.zenvorix.fightingprogression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class MobDropBagItem extends Item {
    public MobDropBagItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        // Right-click returns SUCCESS without running any bag action.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.literal("Stores mob drops automatically when Auto is on.").withStyle(ChatFormatting.GRAY));
        // The total across all item types, not a per-type count.
        tooltip.accept(Component.literal("Stored: " + MobDropBag.totalStored(stack) + " items").withStyle(ChatFormatting.GOLD));
        tooltip.accept(Component.literal("Capacity: " + MobDropBag.capacityPerItem(stack) + " per item type").withStyle(ChatFormatting.DARK_AQUA));
        // Shows ON for a bag without the flag set, because the flag defaults to enabled.
        tooltip.accept(Component.literal("Auto-store: " + (MobDropBag.autoStoreEnabled(stack) ? "ON" : "OFF"))
                .withStyle(MobDropBag.autoStoreEnabled(stack) ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
    }
}
