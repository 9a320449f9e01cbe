package com.seldavia.client.film;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Where the camera stands, where it looks, and how much lens it uses — one
 * value with the vector work to move it around.
 */
public final class CameraPose {

    public double x;
    public double y;
    public double z;
    /** Looking direction, degrees. */
    public float yaw;
    public float pitch;
    public float roll;
    /** Vertical lens angle, degrees. */
    public float fov = 70.0f;

    public CameraPose set(Vec3 pos) {
        this.x = pos.f_82479_;
        this.y = pos.f_82480_;
        this.z = pos.f_82481_;
        return this;
    }

    public Vec3 pos() {
        return new Vec3(x, y, z);
    }

    /** Point the lens at {@code point}, setting {@link #yaw} and {@link #pitch}. */
    public CameraPose lookAt(Vec3 point) {
        // Only yaw and pitch change; roll and fov stay as they were.
        double dx = point.f_82479_ - x;
        double dy = point.f_82480_ - y;
        double dz = point.f_82481_ - z;
        // Pitch uses the distance along the ground, not the full distance, so it depends on height
        // against horizontal reach.
        double hz = Math.sqrt(dx * dx + dz * dz);
        // Radians to degrees.
        this.yaw = (float) (Mth.m_14136_(-dx, dz) * 57.2957763671875);
        this.pitch = (float) (-Mth.m_14136_(dy, hz) * 57.2957763671875);
        return this;
    }

    public CameraPose at(Vec3 pos, Vec3 lookAt) {
        set(pos);
        return lookAt(lookAt);
    }

    /** The direction the lens is facing. */
    public Vec3 forward() {
        return Vec3.m_82498_(pitch, yaw);
    }

    /**
     * Blend towards {@code other}; yaw turns the short way round.
     */
    public CameraPose lerp(CameraPose other, float k) {
        // Changes this pose in place. Other is only read.
        x = Mth.m_14139_(k, x, other.x);
        y = Mth.m_14139_(k, y, other.y);
        z = Mth.m_14139_(k, z, other.z);
        // Unlike pitch and roll, yaw moves by a fraction k of the gap measured through m_14177_.
        yaw += Mth.m_14177_(other.yaw - yaw) * k;
        pitch = Mth.m_14179_(k, pitch, other.pitch);
        roll = Mth.m_14179_(k, roll, other.roll);
        fov = Mth.m_14179_(k, fov, other.fov);
        return this;
    }

    public CameraPose copyFrom(CameraPose other) {
        // All seven fields are copied, including roll and fov, which lookAt never sets.
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        this.yaw = other.yaw;
        this.pitch = other.pitch;
        this.roll = other.roll;
        this.fov = other.fov;
        return this;
    }
}
