// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: one byte of named binary data, members by their SRG names.
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /** valueOf(boolean) */
    public static ByteTag m_128273_(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }

    /** getAsByte */
    public byte m_7063_() { return data; }

    @Override
    public byte m_7060_() { return 1; }

    @Override
    public ByteTag m_6426_() { return this; }

    @Override
    public boolean equals(Object o) { return o instanceof ByteTag b && b.data == data; }

    @Override
    public int hashCode() { return data; }
}
