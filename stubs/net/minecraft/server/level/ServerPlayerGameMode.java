// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** getGameModeForPlayer */
    public GameType m_9290_() { return gameMode; }

    /** changeGameModeForPlayer: abilities follow; false when it was that mode already */
    public boolean m_143473_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        // Only the ability fields change here; the game's version also sends update packets to the
        // player and others.
        var a = player.m_150110_();
        a.f_35937_ = mode == GameType.CREATIVE;
        a.f_35934_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.f_35936_ = a.f_35934_;
        a.f_35935_ = mode == GameType.SPECTATOR || (mode == GameType.CREATIVE && a.f_35935_);
        a.f_35938_ = mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
        return true;
    }
}
