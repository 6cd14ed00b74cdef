// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootContext {
    private final Map<LootContextParams.Param<?>, Object> parameters = new HashMap<>();

    public <T> LootContext with(LootContextParams.Param<T> param, T value) {
        parameters.put(param, value);
        return this;
    }

    public boolean hasParameter(LootContextParams.Param<?> param) {
        return parameters.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParams.Param<T> param) {
        return (T) parameters.get(param);
    }
}
