/*
 * Carries four ability cooldowns, in ticks, as a custom network payload; CODEC pairs write and
 * read, which handle the fields in the same order.
 */
package com.zenvorix.fightingprogression;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CooldownSyncPayload(int whirlwindTicks, int flameBreathTicks, int earthBreakerTicks, int atomicTicks) implements CustomPacketPayload {
    public static final Type<CooldownSyncPayload> TYPE = new Type<>(FightingProgressionMod.id("cooldown_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CooldownSyncPayload> CODEC = StreamCodec.ofMember(CooldownSyncPayload::write, CooldownSyncPayload::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        // Negative cooldowns are sent as 0; a varint takes one byte for values up to 127.
        buffer.writeVarInt(Math.max(0, whirlwindTicks));
        buffer.writeVarInt(Math.max(0, flameBreathTicks));
        buffer.writeVarInt(Math.max(0, earthBreakerTicks));
        buffer.writeVarInt(Math.max(0, atomicTicks));
    }

    private static CooldownSyncPayload read(RegistryFriendlyByteBuf buffer) {
        // The argument order must match the write order exactly.
        return new CooldownSyncPayload(buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt());
    }

    @Override
    public Type<CooldownSyncPayload> type() {
        return TYPE;
    }
}
