/*
 * Checks that each network payload survives being written and then read back through its type's
 * reader. roundTrip writes the payload into a fresh unpooled FriendlyByteBuf, reads it with
 * Net.Type.reader() and fails if any bytes remain. That catches a reader that consumes less than
 * the writer wrote, even when the values compared still match. The test values stress the
 * encodings: negative and fractional coordinates, a large negative long, non-ASCII text, a piece
 * list with zero and negative floats, and float arrays.
 */
package com.seldavia.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldavia.skill.StrikeParams;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class NetTest {
    private static <T extends Net.Payload> T roundTrip(T payload, Net.Type<T> type) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        payload.write(buf);
        T read = type.reader().apply(buf);
        // Leftover bytes mean the writer and reader disagree on the layout, and the payload's
        // simple class name in the message says which payload it was.
        assertEquals(0, buf.readableBytes(), payload.getClass().getSimpleName() + " left bytes unread");
        return read;
    }

    @Test
    void everyPayloadReadsBackFieldForField() {
        StrikeParams params = new StrikeParams(64f, 12.5f, 1.5f, false);
        Vec3 at = new Vec3(-1234.5, 71.25, 98765.125);

        Net.CastPayload cast = new Net.CastPayload(3, at, -45.5f, params);
        assertEquals(cast, roundTrip(cast, Net.CastPayload.TYPE));
        Net.FilmDonePayload done = new Net.FilmDonePayload(300);
        assertEquals(done, roundTrip(done, Net.FilmDonePayload.TYPE));
        Net.StrikePayload strike = new Net.StrikePayload(7, 2, UUID.randomUUID(), at, 90f, params,
                -8_000_000_000L, -60, 1200, true);
        assertEquals(strike, roundTrip(strike, Net.StrikePayload.TYPE));
        Net.DeniedPayload denied = new Net.DeniedPayload("message.shootingstar.denied.recharging ünïcode");
        assertEquals(denied, roundTrip(denied, Net.DeniedPayload.TYPE));
        Net.WorldStatePayload state = new Net.WorldStatePayload(true);
        assertEquals(state, roundTrip(state, Net.WorldStatePayload.TYPE));
        Net.RadiationPayload rad = new Net.RadiationPayload(0.75f, true, false, 41.5f);
        assertEquals(rad, roundTrip(rad, Net.RadiationPayload.TYPE));
        Net.BlastPayload blast = new Net.BlastPayload(Net.BlastPayload.TOPPLE, at, 6f, 42L, List.of(
                new Net.Piece(130, 1f, 2f, 3f, 0.1f, 0.2f, 0.3f, 1.5f, 40f),
                new Net.Piece(0, -1f, -2f, -3f, 0f, 0f, 0f, 0.5f, 1f)));
        assertEquals(blast, roundTrip(blast, Net.BlastPayload.TYPE));

        // Java arrays use identity in equals, so this payload is not compared whole. Its scalar
        // accessors are gathered into lists and compared, and the xs and zs arrays are compared
        // element by element with assertArrayEquals.
        Net.RiftPayload rift = new Net.RiftPayload(5, 12.5f, at, 3f, new float[] {1f, 2f, 3f}, new float[] {-1f, -2f, -3f});
        Net.RiftPayload riftBack = roundTrip(rift, Net.RiftPayload.TYPE);
        assertEquals(List.of(rift.strike(), rift.start(), rift.origin(), rift.width()),
                List.of(riftBack.strike(), riftBack.start(), riftBack.origin(), riftBack.width()));
        assertArrayEquals(rift.xs(), riftBack.xs());
        assertArrayEquals(rift.zs(), riftBack.zs());
    }
}
