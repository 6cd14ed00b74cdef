// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A named key; each press is queued until consumeClick takes it.
 */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void click() {
        clickCount++;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * The key's name: the character itself for a printable key, such as "V".
     */
    public Component getTranslatedKeyMessage() {
        // Minecraft asks the input layer for the key's name; this stub gives "Key " and the code
        // outside 33 to 126, such as "Key 32" for space.
        return Component.literal(keyCode > 32 && keyCode < 127 ? String.valueOf((char) keyCode) : "Key " + keyCode);
    }

    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (CATEGORIES.contains(category)) {
                throw new IllegalArgumentException("Key category " + id + " is already registered");
            }
            CATEGORIES.add(category);
            return category;
        }
    }
}
