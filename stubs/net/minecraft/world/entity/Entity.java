// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, look, motion, removal; members by SRG names.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A bare entity with position, look, motion and removal; it keeps no synced data, so m_20068_ is
 * always false here, while Minecraft reads a no-gravity flag that any entity can set.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    /** fallDistance */
    public float f_19789_;
    private boolean onGround;
    @Nullable private RemovalReason removalReason;
    /** tickCount */
    public int f_19797_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() { return f_19820_; }
    /** setUUID */
    public void m_20084_(UUID uuid) { f_19820_ = uuid; }
    /** level */
    public Level m_9236_() { return level; }
    /** setLevel */
    public void m_284535_(Level level) { this.level = level; }

    /** getX */
    public double m_20185_() { return position.f_82479_; }
    /** getY */
    public double m_20186_() { return position.f_82480_; }
    /** getZ */
    public double m_20189_() { return position.f_82481_; }
    /** position */
    public Vec3 m_20182_() { return position; }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    /** setPos */
    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }
    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** getYRot (degrees, 0 = south, 90 = west) */
    public float m_146908_() { return yRot; }
    /** getXRot (degrees, positive looks down) */
    public float m_146909_() { return xRot; }
    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot)); }

    /** getEyeHeight */
    public float m_20192_() { return type.m_20679_() * 0.85F; }
    /** getEyeY */
    public double m_20188_() { return position.f_82480_ + m_20192_(); }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(position.f_82479_, m_20188_(), position.f_82481_); }
    /** getViewVector(partialTick) */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored and the current rotation is used; Minecraft blends from the
        // previous tick's rotation when partialTick is not 1.
        double yaw = Math.toRadians(-yRot) - Math.PI, pitch = Math.toRadians(-xRot);
        double c = -Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, Math.sin(pitch), Math.cos(yaw) * c);
    }

    /** pick(distance, partialTick, fluids): the block looked at, or a miss at the end of the reach */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 eye = m_146892_(), end = eye.m_82549_(m_20252_(partialTick).m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    /** getBbWidth */
    public float m_20205_() { return type.m_20678_(); }
    /** getBbHeight */
    public float m_20206_() { return type.m_20679_(); }
    /** getBoundingBox */
    public AABB m_20191_() {
        double w = m_20205_() / 2;
        return new AABB(position.f_82479_ - w, position.f_82480_, position.f_82481_ - w, position.f_82479_ + w, position.f_82480_ + m_20206_(), position.f_82481_ + w);
    }

    /** push */
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); }

    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }
    /** remove */
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** hurt: plain entities take no damage */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** isInWater */
    public boolean m_20069_() { return level.m_6425_(BlockPos.m_274561_(m_20185_(), m_20186_() + 0.1, m_20189_())).m_192917_(Fluids.f_76193_); }
    /** isUnderWater: eyes in water */
    public boolean m_5842_() { return level.m_6425_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).m_192917_(Fluids.f_76193_); }

    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }
    /** isNoGravity */
    public boolean m_20068_() { return false; }

    /** getName */
    public Component m_7755_() { return Component.m_237115_(type.m_20675_()); }
    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }

    /** getPersistentData (Forge): free-form data kept with the entity */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** tick: motion with gravity and drag; landing on the block below (which may act on a step) */
    public void m_8119_() {
        // Unlike Minecraft, whose base Entity tick only runs baseTick and leaves movement to
        // subclasses, this applies gravity of 0.08, drag and landing to every entity, and it lands
        // only on the single block at the new feet position, with no box collision.
        f_19797_++;
        if (deltaMovement.m_82556_() < 1e-9 && onGround) return;
        Vec3 next = position.m_82549_(deltaMovement);
        double vy = deltaMovement.f_82480_;
        onGround = false;
        if (vy <= 0) {
            BlockPos below = BlockPos.m_274561_(next.f_82479_, next.f_82480_, next.f_82481_);
            BlockState state = level.m_8055_(below);
            if (state.m_280555_() && !level.m_151562_(below.m_123342_())) {
                next = new Vec3(next.f_82479_, below.m_123342_() + 1, next.f_82481_);
                vy = 0;
                onGround = true;
                f_19789_ = 0;
                state.m_60734_().m_141947_(level, below, state, this);
            } else {
                f_19789_ -= (float) deltaMovement.f_82480_;
            }
        }
        position = next;
        double friction = onGround ? 0.546 : 0.91;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * friction, m_20068_() ? vy * 0.98 : (vy - 0.08) * 0.98, deltaMovement.f_82481_ * friction);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", " + position + "]";
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
