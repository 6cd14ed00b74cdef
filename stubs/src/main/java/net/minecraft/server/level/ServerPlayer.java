// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    /**
     * The chat lines this player received.
     */
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level, new Inventory());
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSystemMessage(Component message) {
        // Only appends to the list and puts nothing on connection.sent, where the game sends a
        // chat packet over the connection.
        messages.add(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }
}
