// Stand-in for Minecraft's net.minecraft.client.Camera: where the view stands and looks for a frame.
package net.minecraft.client;

import com.seldavia.client.mixin.CameraAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Implements the mod's accessor mixin, as the Mixin runtime would. */
public class Camera implements CameraAccessor {
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private Level level;

    /** setup: at the entity's eyes, looking its way */
    public void m_90575_(Level level, Entity entity) {
        this.level = level;
        m_90572_(entity.m_146908_(), entity.m_146909_());
        m_90581_(entity.m_146892_());
    }

    /** setRotation */
    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0);
        forwards.set(0, 0, 1).rotate(rotation);
        up.set(0, 1, 0).rotate(rotation);
        left.set(1, 0, 0).rotate(rotation);
    }

    /** Forge: the angles ViewportEvent.ComputeCameraAngles settled on. */
    public void setAnglesInternal(float yaw, float pitch) { m_90572_(yaw, pitch); }

    /** setPosition */
    protected void m_90581_(Vec3 pos) { this.position = pos; }

    @Override
    public void shootingstar$setPosition(Vec3 pos) { m_90581_(pos); }

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    /** getLookVector */
    public Vector3f m_253058_() { return forwards; }

    /** getUpVector */
    public Vector3f m_253028_() { return up; }

    /** getLeftVector */
    public Vector3f m_252775_() { return left; }

    /** getXRot */
    public float m_90589_() { return xRot; }

    /** getYRot */
    public float m_90590_() { return yRot; }

    /** getFluidInCamera: water when the block the camera stands in holds water */
    public FogType m_167685_() {
        return level != null && level.m_6425_(BlockPos.m_274446_(position)).m_205070_(FluidTags.f_13131_)
                ? FogType.WATER : FogType.NONE;
    }
}
