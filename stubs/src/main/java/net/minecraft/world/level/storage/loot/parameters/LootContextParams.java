// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;

public final class LootContextParams {
    public static final Param<Entity> THIS_ENTITY = new Param<>("this_entity");
    public static final Param<Entity> ATTACKING_ENTITY = new Param<>("attacking_entity");

    private LootContextParams() {
    }

    public record Param<T>(String name) {
    }
}
