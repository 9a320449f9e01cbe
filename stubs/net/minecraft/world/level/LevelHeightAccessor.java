// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor: the build height range, in 16-block sections.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getHeight */
    int m_141928_();

    /** getMinBuildHeight */
    int m_141937_();

    /** getMaxBuildHeight (exclusive) */
    default int m_151558_() { return m_141937_() + m_141928_(); }

    /** getSectionsCount */
    default int m_151559_() { return m_141928_() >> 4; }

    /** getMinSection */
    default int m_151560_() { return m_141937_() >> 4; }

    /** getSectionIndex(blockY) */
    default int m_151564_(int y) { return (y >> 4) - m_151560_(); }

    /** getSectionYFromSectionIndex */
    default int m_151568_(int index) { return index + m_151560_(); }

    /** isOutsideBuildHeight(y) */
    default boolean m_151562_(int y) { return y < m_141937_() || y >= m_151558_(); }
}
