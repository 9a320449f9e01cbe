/*
 * Shows the server's radiation state on the client: receive stores the latest values, tick plays
 * Geiger clicks, and extractRenderState draws a green edge vignette and a dose panel. All three
 * methods share the static fields. receive resets ticksSinceUpdate, and tick counts it up, so
 * after 60 ticks without a new packet both the clicks and the panel stop. shownDose trails dose,
 * so the vignette and the bar follow it rather than the raw value.
 */
package com.seldavia.client.sunray;

import com.seldavia.registry.ModSounds;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Client side of the radiation state sent by the server: the HUD panel with the dose and the
 * Geiger counter, whose clicking rate follows exposure, suit and heat.
 */
public final class RadiationHud {

    /**
     * Raw dose from the last packet. Only shownDose is drawn or printed.
     */
    private static float dose;
    private static float shownDose;
    private static boolean exposed;
    private static boolean suit;
    private static float heat = 1f;
    /**
     * Ticks since the last receive. Above 60, tick and extractRenderState return early.
     */
    private static int ticksSinceUpdate;

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    public static void receive(float newDose, boolean isExposed, boolean wearsSuit, float newHeat) {
        dose = newDose;
        exposed = isExposed;
        suit = wearsSuit;
        heat = newHeat;
        ticksSinceUpdate = 0;
    }

    /** Every client tick: geiger clicks, paced to the air. */
    public static void tick(Minecraft minecraft) {
        ticksSinceUpdate++;
        // Runs before the early return, so shownDose keeps following dose with factor 0.15 even
        // while the clicks are silent.
        shownDose = Mth.m_14179_(0.15f, shownDose, dose);
        if (minecraft.f_91074_ == null || ticksSinceUpdate > 60 || minecraft.m_91104_()) return;

        // Hotter ground clicks faster; a suit dampens the rate.
        float hotness = exposed ? Math.max(0f, heat - 1f) : 0f;
        // Worked values: exposed without a suit at dose 40 gives 0.55 + min(0.4, 0.2) = 0.75. A
        // suit at heat 2 gives hotness 1, so 0.08 + 0.06 = 0.14. Unexposed with dose above 1 gives
        // 0.02, and at dose 1 or less the rate is 0.
        float rate = exposed
                ? (suit ? 0.08f + hotness * 0.06f : 0.55f + Math.min(0.4f, dose / 200f))
                : (dose > 1f ? 0.02f : 0f);

        // Whole part of the rate always clicks, the fraction clicks by chance.
        int clicks = (int) rate + (RANDOM.m_188501_() < rate - (int) rate ? 1 : 0);
        // Only without a suit, and only once hotness is above 0.3. A second random draw with bound
        // 1 + (int) hotness adds more clicks, for example bound 3 at hotness 2.5.
        if (exposed && !suit && hotness > 0.3f) clicks += RANDOM.m_188503_(1 + (int) hotness);
        // Caps the sounds started in one tick at 4, however hot it gets.
        for (int i = 0; i < Math.min(clicks, 4); i++) {
            // Two random values, 0.85–1.15 and 0.35–0.60, vary each click so repeats don't sound
            // identical.
            minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    ModSounds.GEIGER.m_203334_(),
                    0.85f + RANDOM.m_188501_() * 0.3f,
                    0.35f + RANDOM.m_188501_() * 0.25f));
        }
    }

    /**
     * Instance method, but it reads only the static state written by receive and tick.
     */
    public void extractRenderState(GuiGraphics gui, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) return;
        if (ticksSinceUpdate > 60) return;
        // Unexposed and not dead: nothing to show.
        if (shownDose < 0.2f && !exposed && !DeadSky.isDead()) return;

        int width = gui.m_280182_();
        int height = gui.m_280206_();

        // The vignette comes first: the panel must stand on top of the dimming.
        float sick = Mth.m_14036_((shownDose - 15f) / 60f, 0f, 1f);
        if (sick > 0f) {
            int band = (int) (24 + sick * 60);
            for (int i = 0; i < band; i += 2) {
                int alpha = (int) (sick * 120f * (1f - (float) i / band));
                // Alpha goes in the top byte over a fixed green RGB.
                int c = (alpha << 24) | 0x2A5A10;
                gui.m_280509_(0, i, width, i + 2, c);
                // Mirrors each top strip at the bottom edge.
                gui.m_280509_(0, height - i - 2, width, height - i, c);
            }
            // Up to 220 single-pixel motes. They are placed anew on every frame, so they shimmer.
            int motes = (int) (sick * 220);
            for (int i = 0; i < motes; i++) {
                int mx = RANDOM.m_188503_(width), my = RANDOM.m_188503_(height);
                gui.m_280509_(mx, my, mx + 1, my + 1, 0x60C8FF90);
            }
        }

        // The panel: dose bar plus the state line.
        int panelWidth = 92;
        int x = 8;
        // The panel is 36 pixels tall, boxed from y − 3 to y + 33, and sits just above the
        // vertical middle of the screen.
        int y = height / 2 - 30;
        gui.m_280509_(x - 3, y - 3, x + panelWidth + 3, y + 33, 0xB0101208);
        gui.m_280637_(x - 3, y - 3, panelWidth + 6, 36,
                (exposed && !suit) ? 0xFFE0D020 : 0xFF5A6A40);

        int segments = 18;
        // 18 segments span 0–100 Gy, so 50 Gy fills round(9.0) = 9. Segments 0–4 are green, 5–10
        // yellow and the rest red. At 5 pixels apiece they take 90 of the 92-pixel width.
        int filled = Math.round(segments * Mth.m_14036_(shownDose / 100f, 0f, 1f));
        for (int i = 0; i < segments; i++) {
            int colour = i < filled
                    ? (i < 5 ? 0xFF8AE04A : i < 11 ? 0xFFE0D020 : 0xFFE03A20)
                    : 0xFF2A2E22;
            gui.m_280509_(x + i * 5, y + 12, x + i * 5 + 4, y + 20, colour);
        }

        long gameTime = minecraft.f_91073_ != null ? minecraft.f_91073_.m_46467_() : 0L;
        // Toggles every 10 game ticks. With no level, gameTime is 0 and the flicker stays on.
        boolean flicker = (gameTime % 20) < 10;
        String title = Component.m_237115_("hud.shootingstar.radiation").getString();
        int titleColour = (exposed && !suit && flicker) ? 0xFFFFE040 : 0xFFC8D0A0;
        gui.m_280056_(minecraft.f_91062_, title, x, y, titleColour, true);
        // Right-aligned: the text width is subtracted from the panel's right edge.
        gui.m_280056_(minecraft.f_91062_, String.format(Locale.ROOT, "%.1f Gy", shownDose),
                x + panelWidth - minecraft.f_91062_.m_92895_(String.format(Locale.ROOT, "%.1f Gy", shownDose)),
                y, 0xFFE8E8D0, true);

        // Heat above 1.3 while exposed overrides the suit, exposed and safe texts and colours.
        boolean hot = exposed && heat > 1.3f;
        String state = hot
                ? Component.m_237110_("hud.shootingstar.radiation.hot",
                        String.format(Locale.ROOT, "%.1f", heat)).getString()
                : Component.m_237115_(
                        suit ? "hud.shootingstar.radiation.suit"
                                : exposed ? "hud.shootingstar.radiation.exposed"
                                : "hud.shootingstar.radiation.safe").getString();
        int stateColour = hot
                ? (flicker ? 0xFFFF6A20 : 0xFFE03A20)
                : suit ? 0xFF8AE04A : exposed ? 0xFFE03A20 : 0xFF9AA6C0;
        // The ☢ prefix appears when exposed without a suit, or when hot.
        gui.m_280056_(minecraft.f_91062_, ((exposed && !suit) || hot ? "☢ " : "") + state,
                x, y + 23, stateColour, true);
    }
}
