// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: the sound categories the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, PLAYERS, AMBIENT
}
