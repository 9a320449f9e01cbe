package com.seldavia.client.render.fx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Block debris dragged into a vortex around a centre: a radial inflow that grows stronger
 * towards the centre, a swirl in the given rotation direction that also grows towards the
 * centre, and vertical settling towards the centre's plane. Fragments are removed once they
 * pass inside the horizon radius.
 */
public class SpiralDebrisParticle extends TerrainParticle {

    private final Vec3 center;
    private final double horizon;
    private final double spin;
    private final float baseSize;

    public SpiralDebrisParticle(ClientLevel level, double x, double y, double z, BlockState state,
            Vec3 center, double horizon, boolean clockwise) {
        // Starts with zero velocity; the lift is set below.
        super(level, x, y, z, 0, 0, 0, state);
        this.center = center;
        this.horizon = horizon;
        this.spin = clockwise ? 1 : -1;
        this.f_107219_ = false; // ours to move, from here on
        this.f_107226_ = 0;
        this.f_172258_ = 1.0F;
        // Removed after at most 200 calls of m_5989_ by the age check there.
        this.f_107225_ = 200;
        this.f_107663_ *= 2.5F + this.f_107223_.m_188501_() * 3.0F; // big fragments
        // Kept so the shrink below scales from the enlarged size instead of compounding.
        this.baseSize = this.f_107663_;
        this.f_107215_ = 0;
        this.f_107216_ = 0.05 + this.f_107223_.m_188500_() * 0.1; // tiny initial lift off the surface
        this.f_107217_ = 0;
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        double dx = this.f_107212_ - center.f_82479_;
        double dy = this.f_107213_ - center.f_82480_;
        double dz = this.f_107214_ - center.f_82481_;
        double r = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // As long as horizon is positive this also keeps r from reaching zero in the divisions
        // below.
        if (r < horizon) { // swallowed
            this.m_107274_();
            return;
        }
        // The 0.001 keeps the swirl direction finite for a fragment right above or below the
        // centre.
        double flat = Math.sqrt(dx * dx + dz * dz) + 0.001;
        // E.g. at r 5 inflow is 1.12 and swirl 2.25; at r 68 they fall to about 0.22 and 0.50.
        double inflow = 0.12 + 7.0 / (r + 2); // stronger pull near the centre
        double swirl = spin * (0.25 + 18.0 / (r + 4)); // swirl grows near the centre
        // (-dz, dx) / flat is perpendicular to the horizontal offset; spin picks which way round.
        double vx = -dx / r * inflow + (-dz / flat) * swirl;
        double vz = -dz / r * inflow + (dx / flat) * swirl;
        double vy = -dy / r * inflow - dy * 0.04; // settle toward the centre's plane
        // Inertia: blend towards the new velocity instead of snapping to it.
        this.f_107215_ = this.f_107215_ * 0.6 + vx * 0.4;
        this.f_107216_ = this.f_107216_ * 0.6 + vy * 0.4;
        this.f_107217_ = this.f_107217_ * 0.6 + vz * 0.4;
        this.f_107212_ += this.f_107215_;
        this.f_107213_ += this.f_107216_;
        this.f_107214_ += this.f_107217_;
        this.m_107264_(this.f_107212_, this.f_107213_, this.f_107214_);
        // Shrink as they near the horizon.
        this.f_107663_ = baseSize * (float) Math.min(1.0, r / (horizon * 6));
    }
}
