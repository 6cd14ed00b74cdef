// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/**
 * Bytes written at the end and read from the front. A VarInt takes 7 bits a byte, low bits first,
 * the high bit set on every byte but the last: five bytes for any negative number.
 */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readIndex;

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int readVarInt() {
        byte[] bytes = written.toByteArray();
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            if (readIndex >= bytes.length) {
                throw new IndexOutOfBoundsException("VarInt runs past the end of the buffer");
            }
            byte next = bytes[readIndex++];
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }
}
