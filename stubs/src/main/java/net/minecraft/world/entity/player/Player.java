// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public int totalExperience;

    protected Player(Level level, Inventory inventory) {
        super(level, 0.6F, 1.8F, 1.62F, 20.0F);
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /**
     * The stand-in has the main hand only; the off-hand slot is an ordinary inventory slot.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(inventory.selected);
    }

    public void giveExperiencePoints(int amount) {
        totalExperience += amount;
    }

    /**
     * A melee hit: the target is hurt by the item's attack damage, 1 bare-handed; only when that
     * lands, and so after AFTER_DAMAGE, the held damageable item wears by 1 (and breaks at its
     * maximum), as in the game.
     */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        // No cooldown, critical or enchantment bonus is added, unlike Minecraft.
        float damage = weapon.getItem().getAttackDamage();
        if (!(target instanceof LivingEntity living) || !(level() instanceof ServerLevel serverLevel)
                || !living.hurtServer(serverLevel, serverLevel.damageSources().playerAttack(this), damage)) {
            return;
        }
        if (weapon.isDamageableItem()) {
            weapon.setDamageValue(weapon.getDamageValue() + 1);
            if (weapon.getDamageValue() >= weapon.getMaxDamage()) {
                weapon.shrink(1);
            }
        }
    }
}
