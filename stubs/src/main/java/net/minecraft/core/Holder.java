// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * A value with its key (null for a direct holder) and the tags bound to it. Holders with a key are
 * equal when their keys are.
 */
public class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;
    private final Set<TagKey<T>> tags = new HashSet<>();

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public static <T> Holder<T> direct(T value) {
        return new Holder<>(null, value);
    }

    public T value() {
        return value;
    }

    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public boolean is(ResourceKey<T> otherKey) {
        return key != null && key.equals(otherKey);
    }

    public void bindTag(TagKey<T> tag) {
        tags.add(tag);
    }

    @Override
    public boolean equals(Object other) {
        if (key == null) {
            return this == other;
        }
        return other instanceof Holder<?> holder && Objects.equals(holder.key, key);
    }

    @Override
    public int hashCode() {
        return key == null ? System.identityHashCode(this) : key.hashCode();
    }

    @Override
    public String toString() {
        return key == null ? "Direct{" + value + "}" : key.location().toString();
    }
}
