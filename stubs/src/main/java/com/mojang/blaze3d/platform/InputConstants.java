// Stand-in for Minecraft, written from the mod's calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        /**
         * Minecraft also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
