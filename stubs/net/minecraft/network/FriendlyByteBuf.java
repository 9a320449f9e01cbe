// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: the called members, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The game's class extends ByteBuf; this one only wraps it.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }

    public float readFloat() { return source.readFloat(); }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }

    public boolean readBoolean() { return source.readBoolean(); }

    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }

    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf writeLong(long value) { source.writeLong(value); return this; }

    public long readLong() { return source.readLong(); }

    public int readableBytes() { return source.readableBytes(); }

    /** writeVarInt: seven bits a byte, low bits first, high bit set while more follow */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    /** writeUtf: UTF-8 bytes after their VarInt length */
    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The game throws netty's EncoderException here, and also rejects text over 32767
        // characters.
        if (bytes.length > 32767 * 3) throw new IllegalArgumentException("String too big (" + bytes.length + " bytes)");
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        int length = m_130242_();
        // The game throws DecoderException here, and also rejects a decoded string over 32767
        // characters.
        if (length < 0 || length > 32767 * 3 || length > source.readableBytes())
            throw new IllegalStateException("Bad string length " + length);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
