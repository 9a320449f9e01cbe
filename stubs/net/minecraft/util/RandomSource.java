// Stand-in for Minecraft's net.minecraft.util.RandomSource, members by their SRG names.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }

    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }

    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }

    /** nextBoolean */
    public boolean m_188499_() { return random.nextBoolean(); }

    /** create() with a random seed */
    public static RandomSource m_216327_() { return new RandomSource(new Random().nextLong()); }

    /** nextDouble */
    public double m_188500_() { return random.nextDouble(); }

    /** nextLong */
    public long m_188505_() { return random.nextLong(); }
}
