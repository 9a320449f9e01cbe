// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState: the seed-derived state of world generation.
package net.minecraft.world.level.levelgen;

public final class RandomState {
    private final long seed;

    public RandomState(long seed) { this.seed = seed; }

    /** The world seed the generator draws from. */
    public long seed() { return seed; }
}
