// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, its input and the messages it is shown.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends Player {
    /** input */
    public Input f_108618_ = new Input();
    /** For the host: the game mode the server last told the client. */
    public GameType gameMode = GameType.SURVIVAL;
    private final List<Message> messages = new ArrayList<>();

    /** A message shown in the chat, or over the hotbar when actionBar. */
    public record Message(Component text, boolean actionBar) {}

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** For the host: the messages shown since the last call, oldest first. */
    public List<Message> takeMessages() {
        List<Message> out = List.copyOf(messages);
        messages.clear();
        return out;
    }

    /** displayClientMessage */
    public void m_5661_(Component text, boolean actionBar) { messages.add(new Message(text, actionBar)); }

    /** isShiftKeyDown: the sneak input is held */
    public boolean m_6144_() { return f_108618_.f_108573_; }

    @Override
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** tick: the input is read and handed to listeners, then the player moves */
    @Override
    public void m_8119_() {
        f_108618_.m_214106_(f_108618_.f_108573_, 0.3f);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_108618_));
        super.m_8119_();
    }
}
