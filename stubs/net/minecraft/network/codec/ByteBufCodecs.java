// Stand-in for Minecraft's ByteBufCodecs (stubs/): variable-length ints, length-prefixed bytes and
// UTF-8 strings, and optional values behind a presence flag.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            int value = 0;
            // No limit on the byte count here, whereas Minecraft's VarInt reader throws once a
            // value runs past five bytes.
            for (int shift = 0; ; shift += 7) {
                byte b = buf.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buf.writeByte(rest & 0x7F | 0x80);
                rest >>>= 7;
            }
            buf.writeByte(rest);
        }
    };

    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = new StreamCodec<>() {
        @Override
        public byte[] decode(ByteBuf buf) {
            byte[] bytes = new byte[VAR_INT.decode(buf)];
            buf.readBytes(bytes);
            return bytes;
        }

        @Override
        public void encode(ByteBuf buf, byte[] bytes) {
            VAR_INT.encode(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buf) {
            // Unlike Minecraft's STRING_UTF8, no maximum string length is checked when reading or
            // writing.
            return new String(BYTE_ARRAY.decode(buf), StandardCharsets.UTF_8);
        }

        @Override
        public void encode(ByteBuf buf, String text) {
            BYTE_ARRAY.encode(buf, text.getBytes(StandardCharsets.UTF_8));
        }
    };

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return new StreamCodec<>() {
            @Override
            public Optional<V> decode(B buf) {
                return buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty();
            }

            @Override
            public void encode(B buf, Optional<V> value) {
                buf.writeBoolean(value.isPresent());
                value.ifPresent(v -> codec.encode(buf, v));
            }
        };
    }
}
