// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.entity;

@FunctionalInterface
public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return entity -> type.isInstance(entity) ? type.cast(entity) : null;
    }

    /**
     * The entity as T, or null when it is not one.
     */
    T tryCast(B entity);
}
