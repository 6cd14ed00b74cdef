// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/**
 * A server with one flat world; its commands are built, and the mods' commands registered, when
 * it is made.
 */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Only END_SERVER_TICK fires here; Fabric also fires START_SERVER_TICK.
     */
    public void tickServer() {
        tickCount++;
        overworld.tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
