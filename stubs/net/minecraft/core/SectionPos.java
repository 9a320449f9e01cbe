// Stand-in for Minecraft's net.minecraft.core.SectionPos (16-block cube coordinates), members by SRG names.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    /** blockToSectionCoord */
    public static int m_123171_(int block) { return block >> 4; }
}
