// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: a level that can be changed and ticked.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
