package com.seldavia.client.film;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class EaseTest {
    @Test
    void curvesMeetTheirEndsExactly() {
        for (float e0 : new float[] {Ease.smooth(0), Ease.in(0), Ease.out(0), Ease.inOut(0), Ease.expIn(0)}) assertEquals(0f, e0);
        for (float e1 : new float[] {Ease.smooth(1), Ease.in(1), Ease.out(1), Ease.inOut(1), Ease.expIn(1)}) assertEquals(1f, e1);
        assertNotEquals(Ease.smooth(0.25f), Ease.inOut(0.25f));
        assertEquals(0.25f, Ease.span(2.5f, 2f, 4f));
        assertEquals(1f, Ease.span(9f, 2f, 4f));
    }

    @Test
    void windowIsHardWithoutFadeAndTakesTheLowerRamp() {
        assertEquals(1f, Ease.window(18f, 18f, 18.12f, 0));
        assertEquals(0f, Ease.window(18.12f, 18f, 18.12f, 0));
        assertEquals(0f, Ease.window(17.99f, 18f, 18.12f, 0));
        // Ramps of 0.3 in a window of 0.2 overlap: 0.05 before the end the falling ramp is lower.
        assertEquals(0.05f / 0.3f, Ease.window(0.15f, 0f, 0.2f, 0.3f), 1e-6f);
    }

    @Test
    void pulseRisesThenFallsToExactlyZero() {
        assertEquals(0f, Ease.pulse(0.99f, 1f, 0, 0.5f));
        assertEquals(1f, Ease.pulse(1f, 1f, 0, 0.5f));
        assertEquals(0.5f, Ease.pulse(1.01f, 1f, 0.02f, 0.5f), 1e-5f);
        assertEquals(0f, Ease.pulse(1.52f, 1f, 0.02f, 0.5f));
        assertEquals(0f, Ease.pulse(30f, 1f, 0.02f, 0.5f));
    }
}
