// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection. What the
// server sends is kept in order (packets and chat/action-bar messages) and handed to a listener an integrated client
// may set.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ServerGamePacketListenerImpl {
    private final List<Object> sent = new ArrayList<>();
    /** Called with each packet or Message as it is sent; nothing by default. */
    public Consumer<Object> listener = o -> {};

    /** A chat line (overlay: the action bar) sent to the player. */
    public record Message(Component text, boolean overlay) {}

    /** send(packet) */
    public synchronized void m_9829_(Object packet) {
        sent.add(packet);
        listener.accept(packet);
    }

    /** What was sent since the last call, oldest first. */
    public synchronized List<Object> takeSent() {
        List<Object> out = List.copyOf(sent);
        sent.clear();
        return out;
    }
}
