// Stand-in for Minecraft's net.minecraft.world.level.GameType (game modes), members by their SRG names.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** getName */
    public String m_46405_() { return name().toLowerCase(Locale.ROOT); }

    /** isCreative */
    public boolean m_46408_() { return this == CREATIVE; }

    /** isSurvival */
    public boolean m_46409_() { return this == SURVIVAL || this == ADVENTURE; }

    /** byName(name, fallback) */
    public static GameType m_46402_(String name, GameType fallback) {
        for (GameType t : values()) if (t.m_46405_().equals(name)) return t;
        return fallback;
    }
}
