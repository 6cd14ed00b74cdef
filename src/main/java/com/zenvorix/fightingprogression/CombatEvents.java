/*
 * Ties server combat events to the sword a player used, so that damage, kills and mob loot can
 * credit that sword. The attack callback records the held sword for each player. AFTER_DAMAGE
 * matches a hit to that pending record, to the target's last recorded sword, or to the damage
 * source's weapon. It then grants sword XP and lifesteal, queues a durability check and stores the
 * match for the target. The kill and loot handlers read the per-target record to grant kill XP,
 * extra player experience and multiplied drops sent to the mob drop bag, and an end-of-tick
 * handler runs the queued checks and prunes old records.
 */
package com.zenvorix.fightingprogression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class CombatEvents {
    /**
     * A pending swing must be matched by damage within 10 ticks, half a second at 20 ticks per
     * second, or it is no longer usable.
     */
    private static final int PENDING_ATTACK_TTL_TICKS = 10;
    /**
     * 20 * 20 = 400 ticks, 20 seconds, during which a target's last recorded sword still credits
     * later hits, kills and loot.
     */
    private static final int LAST_DAMAGE_TTL_TICKS = 20 * 20;
    /**
     * Keyed by the attacking player's UUID, so each player has at most one pending swing and a
     * newer swing replaces the older one.
     */
    private static final Map<UUID, CombatSwordUse> PENDING_ATTACKS = new HashMap<>();
    /**
     * Keyed by the target's UUID: which player's sword last damaged that entity, and when.
     */
    private static final Map<UUID, CombatSwordUse> LAST_DAMAGE_SWORDS = new HashMap<>();
    /**
     * Durability checks for this tick's hits. Vanilla wears the sword only after AFTER_DAMAGE has
     * fired, so the check waits for the end of the server tick to see that wear.
     */
    private static final List<Runnable> PENDING_DURABILITY_CHECKS = new ArrayList<>();

    private CombatEvents() {
    }

    /**
     * Each call adds another set of listeners, so running it more than once would apply every
     * effect more than once.
     */
    public static void register() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only server-side hits on living entities in a ServerLevel are recorded; everything
            // else falls through to PASS.
            if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer && entity instanceof LivingEntity target && world instanceof ServerLevel serverLevel) {
                ItemStack stack = serverPlayer.getItemInHand(hand);
                if (SwordProgressionData.isSword(stack)) {
                    // The damage value is captured before vanilla wears the sword, so
                    // protectDurability can measure this hit's wear; true marks the only records
                    // that may restore durability.
                    PENDING_ATTACKS.put(serverPlayer.getUUID(), new CombatSwordUse(serverPlayer.getUUID(), target.getUUID(), stack, stack.getDamageValue(), serverLevel.getServer().getTickCount(), true));
                }
            }
            // PASS lets the vanilla attack go ahead unchanged; this callback only observes.
            return InteractionResult.PASS;
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register(CombatEvents::afterDamage);
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(CombatEvents::afterKill);
        ServerTickEvents.END_SERVER_TICK.register(server -> cleanup(server.getTickCount()));

        LootTableEvents.MODIFY_DROPS.register((table, context, drops) -> {
            // Loot without both a victim and an attacking entity is left untouched.
            if (!context.hasParameter(LootContextParams.THIS_ENTITY) || !context.hasParameter(LootContextParams.ATTACKING_ENTITY)) {
                return;
            }
            Entity victim = context.getParameter(LootContextParams.THIS_ENTITY);
            Entity attacker = context.getParameter(LootContextParams.ATTACKING_ENTITY);
            if (!(victim instanceof LivingEntity killed) || !(attacker instanceof ServerPlayer player)) {
                return;
            }
            // Only a usable record for this exact player and victim counts; without one the drops
            // keep their vanilla form.
            CombatSwordUse swordUse = swordUsedAgainst(player, killed);
            if (swordUse == null) {
                return;
            }
            ItemStack sword = swordUse.sword();
            int multiplier = SwordProgressionData.lootingMultiplier(sword);
            if (multiplier > 1 && !drops.isEmpty()) {
                // Each drop is duplicated (multiplier - 1) extra times.
                List<ItemStack> extra = new ArrayList<>();
                // With multiplier 3 and drops [bone, arrow], extra gets two copies of each, for
                // six stacks in all; they are added after the loop so drops is not changed while
                // it is iterated.
                for (ItemStack drop : drops) {
                    for (int i = 1; i < multiplier; i++) {
                        extra.add(drop.copy());
                    }
                }
                drops.addAll(extra);
            }
            if (!drops.isEmpty()) {
                // storeDrops gets a copy of the list, and whatever it returns replaces the drops
                // that remain in the world.
                List<ItemStack> leftovers = MobDropBag.storeDrops(player, new ArrayList<>(drops));
                drops.clear();
                drops.addAll(leftovers);
            }
        });
    }

    /**
     * Sword XP is half the damage rounded, at least 1: 7.0 damage gives round(3.5) = 4, and 0.6
     * gives round(0.3) = 0, raised to 1.
     */
    private static void afterDamage(LivingEntity target, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked) {
        Entity attacker = source.getEntity();
        // Non-player attackers and hits that deal no damage earn nothing.
        if (!(attacker instanceof ServerPlayer player) || damageTaken <= 0.0F) {
            return;
        }
        CombatSwordUse swordUse = swordUsedForDamage(player, target, source);
        if (swordUse == null) {
            return;
        }
        // Refreshes the target's record with the current tick and damage value; forLastDamage
        // clears the protection flag, so reusing this record never restores durability.
        LAST_DAMAGE_SWORDS.put(target.getUUID(), swordUse.forLastDamage(tickFor(target)));
        ItemStack sword = swordUse.sword();
        SwordProgressionData.addSwordXp(sword, Math.max(1, Math.round(damageTaken / 2.0F)));
        applyLifesteal(player, sword, damageTaken);
        // Deferred because the wear is applied after this event; the record keeps the damage value
        // from swing time.
        PENDING_DURABILITY_CHECKS.add(() -> protectDurability(player, swordUse));
    }

    /**
     * Each credited kill gives 10 sword XP. With a player XP multiplier of 3 and a mob reward of
     * 5, the player gets 5 * (3 - 1) = 10 extra; a reward of 0 is treated as 1.
     */
    private static void afterKill(ServerLevel level, Entity entity, LivingEntity killed, DamageSource damageSource) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        CombatSwordUse swordUse = swordUsedForKill(player, killed, damageSource, level.getServer().getTickCount());
        if (swordUse == null) {
            return;
        }
        ItemStack sword = swordUse.sword();
        SwordProgressionData.addSwordXp(sword, 10);
        int multiplier = SwordProgressionData.playerXpMultiplier(sword);
        if (multiplier > 1) {
            int baseXp = Math.max(1, killed.getExperienceReward(level, player));
            player.giveExperiencePoints(baseXp * (multiplier - 1));
        }
    }

    /**
     * Heal is damage * 0.08 * level, with a minimum of 0.5: 10 damage at level 2 heals 1.6, and 3
     * damage at level 1 gives 0.24, raised to 0.5.
     */
    private static void applyLifesteal(ServerPlayer player, ItemStack sword, float damageTaken) {
        int level = SwordProgressionData.lifeStealMultiplier(sword);
        if (level <= 0 || player.getHealth() >= player.getMaxHealth()) {
            return;
        }
        float heal = Math.max(0.5F, damageTaken * 0.08F * level);
        player.heal(heal);
    }

    /**
     * Records a sword hit outside the attack callback without durability protection, so later
     * kills and loot credit it; non-swords are ignored.
     */
    static void rememberSwordDamage(ServerPlayer player, LivingEntity target, ItemStack sword) {
        if (!SwordProgressionData.isSword(sword)) {
            return;
        }
        LAST_DAMAGE_SWORDS.put(target.getUUID(), new CombatSwordUse(player.getUUID(), target.getUUID(), sword, sword.getDamageValue(), tickFor(target), false));
    }

    /**
     * Runs after the tick's wear, comparing the current damage value with the one captured at
     * swing time.
     */
    private static void protectDurability(ServerPlayer player, CombatSwordUse swordUse) {
        ItemStack sword = swordUse.sword();
        if (!swordUse.protectDurability() || !sword.isDamageableItem()) {
            return;
        }
        int before = swordUse.damageBefore();
        int after = sword.getDamageValue();
        int consumed = after - before;
        // Undo the durability loss from this hit when the upgrade says it should be spared.
        if (consumed > 0 && !SwordProgressionData.shouldConsumeDurability(player, sword)) {
            // The value is clamped at 0, and broadcastChanges sends the restored stack to the
            // player's client.
            sword.setDamageValue(Math.max(0, before));
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Tries three sources in order: the player's pending swing, the target's last record, then the
     * source's weapon.
     */
    private static CombatSwordUse swordUsedForDamage(ServerPlayer player, LivingEntity target, DamageSource source) {
        int now = tickFor(target);
        // The pending swing is removed even when it does not match, so a stale swing cannot be
        // credited to a later hit.
        CombatSwordUse pending = PENDING_ATTACKS.remove(player.getUUID());
        if (isUsableFor(pending, player, target, now, PENDING_ATTACK_TTL_TICKS)) {
            return pending.withTick(now);
        }
        CombatSwordUse last = LAST_DAMAGE_SWORDS.get(target.getUUID());
        if (isUsableFor(last, player, target, now, LAST_DAMAGE_TTL_TICKS)) {
            return last.withTick(now);
        }
        ItemStack weapon = source.getWeaponItem();
        if (SwordProgressionData.isSword(weapon)) {
            return new CombatSwordUse(player.getUUID(), target.getUUID(), weapon, weapon.getDamageValue(), now, false);
        }
        return null;
    }

    /**
     * Same as swordUsedForDamage without the pending-swing step, using the tick passed in.
     */
    private static CombatSwordUse swordUsedForKill(ServerPlayer player, LivingEntity killed, DamageSource source, int now) {
        CombatSwordUse last = LAST_DAMAGE_SWORDS.get(killed.getUUID());
        if (isUsableFor(last, player, killed, now, LAST_DAMAGE_TTL_TICKS)) {
            return last.withTick(now);
        }
        ItemStack weapon = source.getWeaponItem();
        if (SwordProgressionData.isSword(weapon)) {
            return new CombatSwordUse(player.getUUID(), killed.getUUID(), weapon, weapon.getDamageValue(), now, false);
        }
        return null;
    }

    /**
     * Uses only the per-target record, with no weapon fallback.
     */
    private static CombatSwordUse swordUsedAgainst(ServerPlayer player, LivingEntity target) {
        CombatSwordUse last = LAST_DAMAGE_SWORDS.get(target.getUUID());
        int now = tickFor(target);
        return isUsableFor(last, player, target, now, LAST_DAMAGE_TTL_TICKS) ? last.withTick(now) : null;
    }

    /**
     * The age check is inclusive: a record from tick 100 with maxAge 10 is usable through tick 110
     * but not at tick 111.
     */
    private static boolean isUsableFor(CombatSwordUse swordUse, ServerPlayer player, LivingEntity target, int now, int maxAge) {
        return swordUse != null
                && swordUse.playerId().equals(player.getUUID())
                && swordUse.targetId().equals(target.getUUID())
                && now - swordUse.tick() <= maxAge
                && SwordProgressionData.isSword(swordUse.sword());
    }

    /**
     * Entities outside a ServerLevel are given tick 0.
     */
    private static int tickFor(LivingEntity entity) {
        return entity.level() instanceof ServerLevel serverLevel ? serverLevel.getServer().getTickCount() : 0;
    }

    /**
     * Runs at the end of each server tick: first the durability checks of this tick's hits, whose
     * wear is applied by then, then pruning, so entries for players or targets that never fire a
     * follow-up event do not pile up.
     */
    private static void cleanup(int now) {
        PENDING_DURABILITY_CHECKS.forEach(Runnable::run);
        // Clearing after running makes each queued check run exactly once.
        PENDING_DURABILITY_CHECKS.clear();
        // The strict > here matches the inclusive <= in isUsableFor, so entries are pruned as soon
        // as they stop being usable.
        PENDING_ATTACKS.entrySet().removeIf(entry -> now - entry.getValue().tick() > PENDING_ATTACK_TTL_TICKS);
        LAST_DAMAGE_SWORDS.entrySet().removeIf(entry -> now - entry.getValue().tick() > LAST_DAMAGE_TTL_TICKS);
    }

    /**
     * damageBefore is the sword's damage value when the record was made, and tick is the server
     * tick of its last use.
     */
    private record CombatSwordUse(UUID playerId, UUID targetId, ItemStack sword, int damageBefore, int tick, boolean protectDurability) {
        CombatSwordUse withTick(int nextTick) {
            return new CombatSwordUse(playerId, targetId, sword, damageBefore, nextTick, protectDurability);
        }

        /**
         * Unlike withTick, this rereads the damage value and drops the protection flag.
         */
        CombatSwordUse forLastDamage(int nextTick) {
            return new CombatSwordUse(playerId, targetId, sword, sword.getDamageValue(), nextTick, false);
        }
    }
}
