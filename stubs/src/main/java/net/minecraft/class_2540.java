// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): bytes written and read back in
// order; var-ints of seven bits a byte, strings as a var-int length and UTF-8, booleans as a byte.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable = new byte[0];
    private int readerIndex;

    private byte readByte() {
        if (readerIndex >= readable.length) {
            readable = written.toByteArray();
            if (readerIndex >= readable.length) {
                throw new IndexOutOfBoundsException("Read past the end of the buffer");
            }
        }
        return readable[readerIndex++];
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * Strings of any length are written and read here, whereas Minecraft's writeString and
     * readString reject strings longer than 32767 characters by default.
     */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        written.write(bytes, 0, bytes.length);
        return this;
    }

    public String method_19772() {
        byte[] bytes = new byte[method_10816()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = readByte();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_52964(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }
}
