// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * Text with a colour, a bold flag and appended siblings. withStyle and append change this
 * component and return it.
 */
public final class Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;
    private boolean bold;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /**
     * Any format that is not a colour sets bold here; Minecraft applies italic, underline and the
     * rest as themselves.
     */
    public Component withStyle(ChatFormatting format) {
        if (format.isColor()) {
            color = format;
        } else {
            bold = true;
        }
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder result = new StringBuilder(text);
        for (Component sibling : siblings) {
            result.append(sibling.getString());
        }
        return result.toString();
    }

    public ChatFormatting getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    @Override
    public String toString() {
        return getString();
    }
}
