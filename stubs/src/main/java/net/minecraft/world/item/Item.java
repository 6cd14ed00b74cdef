// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    /**
     * The game reads attack damage from attribute modifiers; here it is a plain field, 1 by
     * default, as for bare hands.
     */
    private final float attackDamage;
    private final Holder<Item> holder;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.attackDamage = properties.attackDamage;
        this.holder = new Holder<>(properties.id, this);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /**
     * The damage of a melee hit made with this item.
     */
    public float getAttackDamage() {
        return attackDamage;
    }

    public Holder<Item> builtInRegistryHolder() {
        return holder;
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private float attackDamage = 1.0F;
        private ResourceKey<Item> id;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /**
         * A damageable item stacks to 1.
         */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties attackDamage(float attackDamage) {
            this.attackDamage = attackDamage;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
