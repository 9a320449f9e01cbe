// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState: the seed-derived state of world generation
// (the generator here draws from its own seed).
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
