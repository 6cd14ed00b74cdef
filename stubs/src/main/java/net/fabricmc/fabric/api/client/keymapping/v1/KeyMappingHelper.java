// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        for (KeyMapping existing : REGISTERED) {
            if (existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("Key mapping " + keyMapping.getName() + " is already registered");
            }
        }
        REGISTERED.add(keyMapping);
        return keyMapping;
    }

    public static List<KeyMapping> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }
}
