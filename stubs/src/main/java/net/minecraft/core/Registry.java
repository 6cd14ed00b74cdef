// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Values by id and ids by value; an id can be taken once.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Accepted at any time here, where Minecraft throws once the registry is frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        if (registry.byId.containsKey(key.location())) {
            throw new IllegalStateException("Duplicate registration for " + key.location());
        }
        registry.byId.put(key.location(), value);
        registry.ids.put(value, key.location());
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key, id), value);
    }

    /**
     * The value's id, or null when it is not registered.
     */
    public Identifier getKey(T value) {
        return ids.get(value);
    }

    /**
     * The value under that id, or null.
     */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }
}
