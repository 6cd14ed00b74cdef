// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    public static final Identifier CHAT = Identifier.parse("chat");

    private VanillaHudElements() {
    }
}
