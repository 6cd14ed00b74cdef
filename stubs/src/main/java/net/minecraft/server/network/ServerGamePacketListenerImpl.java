// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

/**
 * A player's connection; what the server sends is kept in order.
 */
public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();

    public void send(Packet packet) {
        sent.add(packet);
    }
}
