package com.seldavia.client.film;

import com.seldavia.ShootingStar;
import com.seldavia.client.render.WorldFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws the film overlay. The first failure hides the overlay for the rest of the session instead
 * of throwing every frame.
 */
public final class FilmHud {
    private FilmHud() {}

    /**
     * Static and never reset here, so one failure hides the overlay for every later film too.
     */
    private static boolean failed;

    public static void draw(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        Frame frame = FilmPlayer.currentFrame();
        Film film = FilmPlayer.film();

        // This branch comes before the failed check, so world flashes still draw outside films
        // after the overlay has failed.
        if (frame == null || film == null) {
            /* Outside a film, world flashes still reach the screen. */
            float flash = WorldFx.flash(partialTick, mc.f_91063_.m_109153_().m_90583_())
                * ImpactDirector.flashScale();
            // Below this alpha the fill would round to nothing, since 0.003 × 255 = 0.77 truncates
            // to 0.
            if (flash > 0.003f) {
                graphics.m_280509_(0, 0, graphics.m_280182_(), graphics.m_280206_(), FilmOverlay.color(0xFFFFFF, flash));
            }
            return;
        }

        if (failed) {
            return;
        }
        try {
            FilmOverlay overlay = new FilmOverlay(graphics, frame);
            graphics.m_280262_();

            if (!mc.f_91066_.f_92062_) {
                overlay.letterbox(frame.letterbox);
                film.drawOverlay(overlay, frame, FilmPlayer.currentTime());
            }

            /* Flash and fade are drawn even when the HUD is hidden. */
            overlay.fill(frame.flashColor, frame.flash);
            overlay.fill(0x000000, frame.fade);
        } catch (RuntimeException e) {
            /* Log once, then stop drawing the overlay. */
            failed = true;
            ShootingStar.LOGGER.error("Film overlay failed; hiding it", e);
        }
    }
}
