// Stand-in for Minecraft's net.minecraft.world.level.GameType (game modes), members by their SRG names.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** getName */
    public String m_46405_() { return name().toLowerCase(Locale.ROOT); }
}
