// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: messages by index, encoded to bytes on
// send and decoded on receipt. The bytes go through a Router, which the host may replace to carry them between
// its server and client; the default hands them straight to receive() in this process.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** Carries one message's bytes; player is the receiving player (to client) or the sending one (to server). */
    public interface Router {
        void route(SimpleChannel channel, NetworkDirection direction, @Nullable ServerPlayer player, byte[] bytes);
    }

    /** The host's wiring, for every channel. */
    public static Router router = (channel, direction, player, bytes) ->
            channel.receive(direction, direction == NetworkDirection.PLAY_TO_SERVER ? player : null, bytes);

    private record Message<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** Server to the players the target names. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        router.route(this, NetworkDirection.PLAY_TO_CLIENT, target.player(), encode(message, NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Client to server. */
    public <M> void sendToServer(M message) {
        router.route(this, NetworkDirection.PLAY_TO_SERVER, null, encode(message, NetworkDirection.PLAY_TO_SERVER));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message, NetworkDirection direction) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (m.direction() != direction) throw new IllegalStateException(message.getClass().getSimpleName() + " is " + m.direction());
        ByteBuf bytes = Unpooled.buffer();
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        buf.m_130130_(m.index());
        m.encoder().accept(message, buf);
        byte[] out = new byte[bytes.readableBytes()];
        bytes.readBytes(out);
        return out;
    }

    /** Decodes a message's bytes on the receiving side and hands it to its consumer. */
    public void receive(NetworkDirection direction, @Nullable ServerPlayer sender, byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Message<?> m = byIndex.get(buf.m_130242_());
        if (m == null || m.direction() != direction) throw new IllegalStateException("Unknown message for " + direction + " on " + name);
        handle(m, buf, new NetworkEvent.Context(sender));
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M message = m.decoder().apply(buf);
        m.consumer().accept(message, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler, run on the receiving side's main thread (here: where the message is received). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            Message<M> m = new Message<>(index, type, direction, encoder, decoder, consumer);
            if (channel.byIndex.putIfAbsent(index, m) != null) throw new IllegalStateException("Index " + index + " used twice on " + channel.name);
            channel.byType.put(type, m);
        }
    }
}
