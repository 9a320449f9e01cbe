// Stand-in for Minecraft's net.minecraft.world.level.material.FogType: what the camera stands in, for fog.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA, WATER, POWDER_SNOW, NONE
}
