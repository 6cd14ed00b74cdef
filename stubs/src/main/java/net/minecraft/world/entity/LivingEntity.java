// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;
    private float absorptionAmount;
    private boolean dead;
    /**
     * Hurt time: set to 20 by a hit; hits are ignored while it is above 10.
     */
    public int invulnerableTime;

    protected LivingEntity(Level level, float width, float height, float eyeHeight, float maxHealth) {
        super(level, width, height, eyeHeight);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    public void heal(float amount) {
        if (isAlive()) {
            setHealth(health + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !dead && health > 0.0F;
    }

    public ItemStack getMainHandItem() {
        return ItemStack.EMPTY;
    }

    public int getExperienceReward(ServerLevel level, Entity killer) {
        return 0;
    }

    /**
     * Damage eats absorption first, then health. A survivor fires AFTER_DAMAGE; at 0 health the
     * entity dies.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, a hit during hurt time is refused even when it is stronger than the
        // last one, and armour and effects reduce nothing.
        if (!isAlive() || invulnerableTime > 10 || amount <= 0.0F) {
            return false;
        }
        float absorbed = Math.min(absorptionAmount, amount);
        absorptionAmount -= absorbed;
        setHealth(health - (amount - absorbed));
        invulnerableTime = 20;
        if (isAlive()) {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount - absorbed, false);
        } else {
            die(source);
        }
        return true;
    }

    /**
     * Once: the entity leaves the world, its killer's event fires, then its drops fall.
     */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        // The game keeps a dead entity in the world for its death animation; here it leaves at
        // once.
        discard();
        if (level() instanceof ServerLevel serverLevel) {
            if (source.getEntity() != null) {
                ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(serverLevel, source.getEntity(), this, source);
            }
            dropAllDeathLoot(serverLevel, source);
        }
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    public void kill(ServerLevel level) {
        setHealth(0.0F);
        die(level.damageSources().genericKill());
    }

    /**
     * True when no solid block stands between the two entities' eyes.
     */
    public boolean hasLineOfSight(Entity other) {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 path = other.getEyePosition().subtract(from);
        // The game ray-traces block shapes up to 128 blocks; this samples every quarter block, and
        // any non-air block blocks the view.
        int steps = Math.max(1, (int) Math.ceil(path.length() * 4.0D));
        for (int i = 1; i < steps; i++) {
            if (!serverLevel.getBlockState(BlockPos.containing(from.add(path.scale(i / (double) steps)))).isAir()) {
                return false;
            }
        }
        return true;
    }
}
