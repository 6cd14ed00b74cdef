// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /**
     * The player argument is ignored here, where Fabric checks that player's own connection for a
     * receiver.
     */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return ClientPlayNetworking.hasReceiver(type);
    }

    /**
     * Encodes the payload with its registered codec, sends the packet to the player's connection
     * and hands the decoded copy to the client's receiver.
     */
    public static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        @SuppressWarnings("unchecked")
        CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        StreamCodec<RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.clientboundPlay().codec(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        player.connection.send(new ClientboundCustomPayloadPacket(payload));
        ClientPlayNetworking.receive(player, type, codec.decode(buffer));
    }
}
