// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A mob with its experience reward and its loot, set when it is spawned. It does not move or
 * fight back: no mob AI runs.
 */
public class Mob extends LivingEntity {
    private final int experienceReward;
    private final LootTable lootTable;

    /**
     * Every mob gets the same fixed size here, unlike Minecraft, which sizes each by its type.
     */
    public Mob(ServerLevel level, float maxHealth, int experienceReward, List<ItemStack> drops) {
        super(level, 0.6F, 1.95F, 1.74F, maxHealth);
        this.experienceReward = experienceReward;
        this.lootTable = new LootTable(drops);
    }

    @Override
    public int getExperienceReward(ServerLevel level, Entity killer) {
        return experienceReward;
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        LootContext context = new LootContext().with(LootContextParams.THIS_ENTITY, this);
        if (source.getEntity() != null) {
            context.with(LootContextParams.ATTACKING_ENTITY, source.getEntity());
        }
        for (ItemStack drop : lootTable.getRandomItems(context)) {
            level.dropItem(drop);
        }
    }
}
