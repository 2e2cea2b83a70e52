// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * String and list limits throw IllegalStateException here, where the game throws netty's
 * DecoderException or EncoderException.
 */
public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buffer) {
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 35) throw new IllegalStateException("VarInt too big");
                byte b = buffer.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        }

        public void encode(ByteBuf buffer, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buffer.writeByte((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buffer.writeByte(v);
        }
    };
    StreamCodec<ByteBuf, Double> DOUBLE = new StreamCodec<>() {
        public Double decode(ByteBuf buffer) {
            return buffer.readDouble();
        }

        public void encode(ByteBuf buffer, Double value) {
            buffer.writeDouble(value);
        }
    };
    /**
     * Only the character count is checked on encode and the byte length on decode; the game also
     * limits encoded bytes and decoded characters.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(ByteBuf buffer) {
            int length = VAR_INT.decode(buffer);
            if (length < 0 || length > 32767 * 3 || length > buffer.readableBytes()) throw new IllegalStateException("Bad string length " + length);
            String value = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
            buffer.skipBytes(length);
            return value;
        }

        public void encode(ByteBuf buffer, String value) {
            if (value.length() > 32767) throw new IllegalStateException("String too big (" + value.length() + " > 32767)");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> new StreamCodec<>() {
            public List<V> decode(B buffer) {
                int size = VAR_INT.decode(buffer);
                if (size < 0 || size > maxSize) throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
                List<V> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(element.decode(buffer));
                return list;
            }

            public void encode(B buffer, List<V> list) {
                if (list.size() > maxSize) throw new IllegalStateException(list.size() + " elements exceeded max size of: " + maxSize);
                VAR_INT.encode(buffer, list.size());
                list.forEach(v -> element.encode(buffer, v));
            }
        };
    }
}
