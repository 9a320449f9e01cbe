package com.seldavia.client.film;

import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.strike.ClientStrike;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Base for a strike film. {@link #frame} composes each frame from the strike's clock; override
 * {@link #cues} for one-off moments that should only fire when the clock crosses them.
 */
public abstract class Film {
    protected final ClientStrike strike;
    protected final Minecraft minecraft = Minecraft.m_91087_();

    /**
     * The local player's eye position and rotation, captured once when the film starts. Without a
     * player the eye falls back to two blocks above the strike target.
     */
    protected final Vec3 caster;
    protected final float casterYaw;
    protected final float casterPitch;

    protected Film(ClientStrike strike) {
        this.strike = strike;
        LocalPlayer player = minecraft.f_91074_;
        this.caster = player != null ? player.m_146892_() : strike.target.m_82520_(0, 2, 0);
        this.casterYaw = player != null ? player.m_146908_() : 0;
        this.casterPitch = player != null ? player.m_146909_() : 0;
    }

    public abstract float length();

    /** Everything that moves the camera or sets an effect belongs here. */
    public abstract void frame(Frame frame, float t);

    /** Procedural scenery. */
    public void drawSpace(SpaceCanvas sky, Frame frame, float t) {}

    /** Screen-space overlay drawn over the film. */
    public void drawOverlay(FilmOverlay overlay, Frame frame, float t) {}

    /**
     * Impact bursts for {@link FilmKit#impactBursts}, each as <code>[start, count]</code>. Empty by
     * default.
     */
    public float[][] accents() {
        // A fresh empty array rather than null, because impactBursts loops over whatever this
        // returns.
        return new float[0][];
    }

    /** One-shot things (big sounds) keyed to the clock crossing a time between {@code from} and {@code to}. */
    public void cues(float from, float to) {}

    protected static boolean crossed(float from, float to, float at) {
        return from < at && to >= at;
    }

    public ClientStrike strike() {
        return strike;
    }
}
