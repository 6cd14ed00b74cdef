// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /**
     * A codec from a value's own write method and a static read method.
     */
    static <B, V> StreamCodec<B, V> ofMember(MemberEncoder<B, V> encoder, Decoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(value, buffer);
            }
        };
    }

    @FunctionalInterface
    interface MemberEncoder<B, V> {
        void encode(V value, B buffer);
    }

    @FunctionalInterface
    interface Decoder<B, V> {
        V decode(B buffer);
    }
}
