// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client. The newest one made is the instance. Work handed to it with execute runs at once,
 * since everything here runs on one thread.
 */
public class Minecraft {
    private static Minecraft instance;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final Window window = new Window(640, 360);
    public LocalPlayer player;
    public ClientLevel level;
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * Joins the world as that server player.
     */
    public void join(ServerPlayer serverPlayer) {
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer.getInventory());
        connection = new ClientPacketListener(serverPlayer);
    }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void execute(Runnable task) {
        task.run();
    }

    /**
     * Only fires the end-tick event, where the Minecraft client also ticks the world, the player
     * and the open screen.
     */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Draws the HUD, then the open screen over it, at the window's size.
     */
    public GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB));
        HudElementRegistry.render(graphics, DeltaTracker.ZERO);
        if (gui.screen() != null) {
            gui.screen().extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
