// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/**
 * Keeps only the entity, with no getter; Minecraft's also gives getEntity and the hit location.
 */
public class EntityHitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        this.entity = entity;
    }
}
