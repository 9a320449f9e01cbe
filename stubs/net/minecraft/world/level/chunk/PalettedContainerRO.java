// Stand-in for Minecraft's net.minecraft.world.level.chunk.PalettedContainerRO: a read-only 16x16x16 grid of values.
package net.minecraft.world.level.chunk;

public interface PalettedContainerRO<T> {
}
