// Stand-in for Minecraft's net.minecraft.nbt.Tag: a value of named binary data.
package net.minecraft.nbt;

public interface Tag {
    /** getId: 1 byte, 9 list, 10 compound */
    byte m_7060_();

    /** copy */
    Tag m_6426_();
}
