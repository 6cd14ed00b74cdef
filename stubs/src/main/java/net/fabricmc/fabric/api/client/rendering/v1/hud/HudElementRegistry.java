// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * The stand-in draws no vanilla HUD, so the elements attached before a vanilla one are simply
 * drawn in the order they were attached.
 */
public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) {
            throw new IllegalArgumentException("HUD element " + id + " is already attached");
        }
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (HudElement element : new ArrayList<>(ELEMENTS.values())) {
            element.extractRenderState(graphics, deltaTracker);
        }
    }
}
