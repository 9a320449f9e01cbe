// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: the context a received message is handled in.
package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) { this.sender = sender; }

        /** The player whose client sent a message to the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() { return sender; }
    }
}
