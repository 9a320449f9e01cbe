/*
 * Defines the packets the mod sends between client and server, independent of the mod loader. Each
 * record implements Payload.write and carries a static TYPE whose reader rebuilds the record by
 * reading the same fields in the same order, so the two must change together. register hands these
 * types to a loader-specific Registrar. Two client-to-server packets are bound to StrikeManager
 * handlers, and six server-to-client packets are registered here without a handler.
 */
package com.seldavia.network;

import com.seldavia.skill.StrikeParams;
import com.seldavia.strike.StrikeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class Net {
    private Net() {}

    /**
     * Implementations must write fields in the exact order and encoding that their Type's reader
     * consumes; nothing here checks that the two match.
     */
    public interface Payload {
        void write(FriendlyByteBuf buf);
    }

    /** Payload type plus its decoder, loader-agnostic. */
    public record Type<T extends Payload>(Class<T> type, Function<FriendlyByteBuf, T> reader) {}

    /**
     * Writes three doubles, 24 bytes, in the order readVec reads them back, so positions keep full
     * double precision on the wire.
     */
    private static void writeVec(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.f_82479_);
        buf.writeDouble(v.f_82480_);
        buf.writeDouble(v.f_82481_);
    }

    /**
     * Java evaluates constructor arguments left to right, so the three reads fill the components
     * in the order writeVec wrote them.
     */
    private static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /** C to S: cast request. */
    public record CastPayload(int skill, Vec3 target, float yaw, StrikeParams params) implements Payload {
        /**
         * Decodes skill, target, yaw and then StrikeParams, mirroring write; StrikeParams.read
         * must consume exactly what params.write emits.
         */
        public static final Type<CastPayload> TYPE = new Type<>(CastPayload.class, buf -> new CastPayload(
                buf.m_130242_(), readVec(buf), buf.readFloat(), StrikeParams.read(buf)));

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.m_130130_(skill);
            writeVec(buf, target);
            buf.writeFloat(yaw);
            params.write(buf);
        }
    }

    /** C to S: the local film finished. */
    public record FilmDonePayload(int strike) implements Payload {
        /**
         * Carries only the strike number; register passes it, together with the sending player, to
         * StrikeManager.filmDone.
         */
        public static final Type<FilmDonePayload> TYPE = new Type<>(FilmDonePayload.class,
                buf -> new FilmDonePayload(buf.m_130242_()));

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.m_130130_(strike);
        }
    }

    /**
     * S to C: a strike and what the client needs to play it.
     */
    public record StrikePayload(int strike, int skill, UUID caster, Vec3 target, float yaw,
                                StrikeParams params, long seed, int surfaceY, int elapsed,
                                boolean film) implements Payload {
        /**
         * Reads the ten fields in declaration order. strike, skill, surfaceY and elapsed use the
         * same int calls as write, caster uses the UUID pair, and the rest are fixed-width.
         */
        public static final Type<StrikePayload> TYPE = new Type<>(StrikePayload.class, buf -> new StrikePayload(
                buf.m_130242_(), buf.m_130242_(), buf.m_130259_(), readVec(buf), buf.readFloat(),
                StrikeParams.read(buf), buf.readLong(), buf.m_130242_(), buf.m_130242_(), buf.readBoolean()));

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.m_130130_(strike);
            buf.m_130130_(skill);
            buf.m_130077_(caster);
            writeVec(buf, target);
            buf.writeFloat(yaw);
            params.write(buf);
            buf.writeLong(seed);
            buf.m_130130_(surfaceY);
            buf.m_130130_(elapsed);
            buf.writeBoolean(film);
        }
    }

    /** S to C: cast refused, with a reason. */
    public record DeniedPayload(String reason) implements Payload {
        public static final Type<DeniedPayload> TYPE = new Type<>(DeniedPayload.class,
                buf -> new DeniedPayload(buf.m_130277_()));

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.m_130070_(reason);
        }
    }

    /** S to C: world state. */
    public record WorldStatePayload(boolean dead) implements Payload {
        public static final Type<WorldStatePayload> TYPE = new Type<>(WorldStatePayload.class,
                buf -> new WorldStatePayload(buf.readBoolean()));

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.writeBoolean(dead);
        }
    }

    /** S to C: the player's radiation state. */
    public record RadiationPayload(float dose, boolean exposed, boolean suit, float heat) implements Payload {
        /**
         * Order on the wire is dose, exposed, suit, heat in both directions: two floats around two
         * booleans.
         */
        public static final Type<RadiationPayload> TYPE = new Type<>(RadiationPayload.class,
                buf -> new RadiationPayload(buf.readFloat(), buf.readBoolean(), buf.readBoolean(), buf.readFloat()));

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.writeFloat(dose);
            buf.writeBoolean(exposed);
            buf.writeBoolean(suit);
            buf.writeFloat(heat);
        }
    }

    /** One piece of a blast. */
    public record Piece(int state, float x, float y, float z,
                        float vx, float vy, float vz, float scale, float life) {}

    /** S to C: a blast and its pieces. */
    public record BlastPayload(int kind, Vec3 pos, float size, long seed,
                               List<Piece> pieces) implements Payload {
        /**
         * Values for the kind field. Neither reader nor writer checks kind, so a value outside 0
         * to 5 still decodes.
         */
        public static final int RUPTURE = 0;
        public static final int TEAR = 1;
        public static final int FINAL = 2;
        public static final int CRASH = 3;
        public static final int GUST = 4;
        public static final int TOPPLE = 5;

        public static final Type<BlastPayload> TYPE = new Type<>(BlastPayload.class, buf -> {
            int kind = buf.m_130242_();
            Vec3 pos = readVec(buf);
            float size = buf.readFloat();
            long seed = buf.readLong();
            // The count read from the wire is capped at 4096, which bounds the list's initial
            // capacity and the loop; pieces beyond the cap are left unread in the buffer.
            int count = Math.min(buf.m_130242_(), 4096);
            List<Piece> pieces = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Each piece is one int state followed by eight floats in record order (x, y, z,
                // vx, vy, vz, scale, life), exactly as write emits them.
                pieces.add(new Piece(buf.m_130242_(),
                        buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readFloat(), buf.readFloat()));
            }
            return new BlastPayload(kind, pos, size, seed, pieces);
        });

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.m_130130_(kind);
            writeVec(buf, pos);
            buf.writeFloat(size);
            buf.writeLong(seed);
            // The full list size is written without a cap; the reader's 4096 cap is the only
            // limit.
            buf.m_130130_(pieces.size());
            for (Piece p : pieces) {
                buf.m_130130_(p.state());
                buf.writeFloat(p.x());
                buf.writeFloat(p.y());
                buf.writeFloat(p.z());
                buf.writeFloat(p.vx());
                buf.writeFloat(p.vy());
                buf.writeFloat(p.vz());
                buf.writeFloat(p.scale());
                buf.writeFloat(p.life());
            }
        }
    }

    /**
     * S to C: one strike's rift: start, origin, width and paired x/z points.
     */
    public record RiftPayload(int strike, float start, Vec3 origin, float width,
                              float[] xs, float[] zs) implements Payload {
        public static final Type<RiftPayload> TYPE = new Type<>(RiftPayload.class, buf -> {
            int strike = buf.m_130242_();
            float start = buf.readFloat();
            Vec3 origin = readVec(buf);
            float width = buf.readFloat();
            // Reads up to 1024 points, with x and z interleaved per point, so slot i of both
            // arrays forms one point and the two arrays come back equal in length.
            int count = Math.min(buf.m_130242_(), 1024);
            float[] xs = new float[count];
            float[] zs = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = buf.readFloat();
                zs[i] = buf.readFloat();
            }
            return new RiftPayload(strike, start, origin, width, xs, zs);
        });

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.m_130130_(strike);
            buf.writeFloat(start);
            writeVec(buf, origin);
            buf.writeFloat(width);
            // Only xs.length is sent, and zs is indexed alongside it, so zs needs at least as many
            // entries as xs. For example, 3 points write the count 3 followed by six floats: x0 z0
            // x1 z1 x2 z2.
            buf.m_130130_(xs.length);
            for (int i = 0; i < xs.length; i++) {
                buf.writeFloat(xs[i]);
                buf.writeFloat(zs[i]);
            }
        }
    }

    /** Loader-specific wiring. */
    public interface Registrar {
        <T extends Payload> void toServer(Type<T> type, BiConsumer<ServerPlayer, T> handler);

        <T extends Payload> void toClient(Type<T> type);
    }

    public static void register(Registrar registrar) {
        // CastPayload goes straight to StrikeManager.cast, which must accept the sending
        // ServerPlayer and the decoded payload; FilmDonePayload is first unpacked to its strike
        // number.
        registrar.toServer(CastPayload.TYPE, StrikeManager::cast);
        registrar.toServer(FilmDonePayload.TYPE, (player, payload) -> StrikeManager.filmDone(player, payload.strike()));
        registrar.toClient(StrikePayload.TYPE);
        registrar.toClient(DeniedPayload.TYPE);
        registrar.toClient(WorldStatePayload.TYPE);
        registrar.toClient(RadiationPayload.TYPE);
        registrar.toClient(BlastPayload.TYPE);
        registrar.toClient(RiftPayload.TYPE);
    }
}
