// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who runs a command: a player, or the server itself when the player is null.
 */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("Only a player can run this command");
        }
        return player;
    }

    /**
     * A red line to the player; a source with no player writes it to the server log.
     */
    public void sendFailure(Component message) {
        if (player != null) {
            player.sendSystemMessage(message.withStyle(ChatFormatting.RED));
        } else {
            System.out.println("[server] " + message.getString());
        }
    }
}
