// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type.id());
    }

    /**
     * Delivers a payload sent to that server player, when the client is the one playing as them.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer to, CustomPacketPayload.Type<T> type, T payload) {
        Minecraft client = Minecraft.getInstance();
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type.id());
        if (handler != null && client != null && client.getConnection() != null && client.getConnection().getServerPlayer() == to) {
            // Runs the handler at once on the calling thread, whereas Fabric runs it on the client
            // thread. The Context also carries only the client.
            handler.receive(payload, new Context(client));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
