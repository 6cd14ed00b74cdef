// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    /**
     * Fired after a living entity took damage and survived it.
     */
    public static final Event<AfterDamage> AFTER_DAMAGE = new Event<>(listeners -> (entity, source, baseDamageTaken, damageTaken, blocked) -> {
        for (AfterDamage listener : listeners) {
            listener.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked);
        }
    });

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }
}
