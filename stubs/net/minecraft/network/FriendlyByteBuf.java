// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: the called members, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }

    public float readFloat() { return source.readFloat(); }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }

    public boolean readBoolean() { return source.readBoolean(); }
}
