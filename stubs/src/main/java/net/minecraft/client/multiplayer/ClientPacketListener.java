// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * The client's connection to the server, as the player it plays.
 */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    /**
     * The commands this client sent, in order.
     */
    public final List<String> sentCommands = new ArrayList<>();

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /**
     * Runs the command (given without its slash) on the server as the player.
     */
    public void sendCommand(String command) {
        sentCommands.add(command);
        // Runs here at once, where Minecraft sends a packet.
        serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command);
    }
}
