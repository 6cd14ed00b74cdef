// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Named ints and nested compounds; copy is deep.
 */
public final class CompoundTag {
    /**
     * A TreeMap keeps keys sorted, so keySet and toString give them in key order, where the game's
     * compound uses a hash map with no set order.
     */
    private final Map<String, Object> entries = new TreeMap<>();

    public void putInt(String key, int value) {
        entries.put(key, value);
    }

    public int getIntOr(String key, int defaultValue) {
        return entries.get(key) instanceof Integer value ? value : defaultValue;
    }

    public void put(String key, CompoundTag value) {
        entries.put(key, value);
    }

    /**
     * The stored compound itself, or a new empty one that is not stored.
     */
    public CompoundTag getCompoundOrEmpty(String key) {
        return entries.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public Set<String> keySet() {
        return entries.keySet();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        entries.forEach((key, value) -> copy.entries.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        entries.forEach((key, value) -> text.append(text.length() > 1 ? "," : "").append(key).append(':').append(value));
        return text.append('}').toString();
    }
}
