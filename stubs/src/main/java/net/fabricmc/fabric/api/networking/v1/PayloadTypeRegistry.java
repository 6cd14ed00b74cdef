// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>();
    private final Map<Identifier, StreamCodec<? super B, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Returns nothing here; Fabric's register returns the payload type paired with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
        }
    }

    /**
     * The codec registered for that payload type, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<B, T> codec(CustomPacketPayload.Type<T> type) {
        return (StreamCodec<B, T>) codecs.get(type.id());
    }

    public Map<Identifier, StreamCodec<? super B, ?>> codecs() {
        return codecs;
    }
}
