/*
 * Tints water colour and spawns steam, bubbles and sounds as the overworld dies, all driven by
 * DeadSky's deadAmount. waterColor is a pure colour transform that returns its input unchanged
 * while the sky is alive. tick samples random columns near the camera on each call, and adds more
 * effects around the player when m_5842_ holds.
 */
package com.seldavia.client.sunray;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Boiling-water effects of the dead overworld: murky water colour, steam and bubbles at the
 * surface near the camera, and bubbles around a submerged player.
 */
public final class BoilingWaterFx {
    /** The murky brown the water is tinted toward. */
    private static final int MURK = 0x6A5C4C;

    private BoilingWaterFx() {
    }

    /** The water's own colour, blended toward murk as the sky dies. */
    public static int waterColor(int value) {
        float amount = DeadSky.deadAmount();
        // Skips the blend for tiny amounts, so a living sky keeps the exact input colour.
        if (amount <= 0.001f) return value;
        // Caps the blend at 80% murk; for example, deadAmount 0.5 gives a blend of 0.4.
        amount *= 0.80f;
        int r = Mth.m_269140_(amount, (value >> 16) & 0xFF, (MURK >> 16) & 0xFF);
        int g = Mth.m_269140_(amount, (value >> 8) & 0xFF, (MURK >> 8) & 0xFF);
        int b = Mth.m_269140_(amount, value & 0xFF, MURK & 0xFF);
        // The input's top byte is kept as it is; only the three colour channels are blended.
        return (value & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Steam at open water surfaces near the camera, and bubbles around a submerged player. */
    public static void tick(net.minecraft.client.Minecraft mc) {
        net.minecraft.client.multiplayer.ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;
        if (level.m_46472_() != net.minecraft.world.level.Level.f_46428_) return;
        // This threshold is higher than waterColor's, so the water darkens before any steam or
        // sound starts.
        if (DeadSky.deadAmount() < 0.2f) return;

        RandomSource random = level.m_213780_();
        net.minecraft.world.phys.Vec3 eye = mc.f_91063_.m_109153_().m_90583_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 28; i++) {
            int x = Mth.m_14107_(eye.f_82479_ + (random.m_188501_() - 0.5f) * 56f);
            int z = Mth.m_14107_(eye.f_82481_ + (random.m_188501_() - 0.5f) * 56f);
            // x >> 4 and z >> 4 are chunk coordinates; unloaded columns are skipped before the
            // heightmap is read.
            if (!level.m_7232_(x >> 4, z >> 4)) continue;
            int surface = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z);
            // The heightmap height minus one is the column's top block. It must pass the fluid tag
            // check and have a block above it that passes m_60795_.
            int water = surface - 1;
            cursor.m_122178_(x, water, z);
            if (!level.m_6425_(cursor).m_205070_(net.minecraft.tags.FluidTags.f_13131_)) continue;
            if (!level.m_8055_(cursor.m_7494_()).m_60795_()) continue;
            double px = x + random.m_188500_();
            double pz = z + random.m_188500_();
            // Placed 1.05 above the fluid block's base, just over its top, and rising with a
            // slight sideways drift.
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123796_,
                px, water + 1.05, pz, (random.m_188500_() - 0.5) * 0.02, 0.04 + random.m_188500_() * 0.06, (random.m_188500_() - 0.5) * 0.02);
            if (random.m_188501_() < 0.7f) {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123772_,
                    x + random.m_188500_(), water + 0.92, z + random.m_188500_(), 0, 0.04, 0);
            }
            // A 1.2% chance per passing column keeps sounds occasional, even with 28 samples per
            // tick.
            if (random.m_188501_() < 0.012f) {
                level.m_7785_(x + 0.5, water + 1, z + 0.5, net.minecraft.sounds.SoundEvents.f_11774_,
                    net.minecraft.sounds.SoundSource.AMBIENT, 0.35f + random.m_188501_() * 0.25f, 0.6f + random.m_188501_() * 0.3f, false);
            }
        }

        if (mc.f_91074_.m_5842_()) {
            for (int i = 0; i < 6; i++) {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123795_,
                    eye.f_82479_ + (random.m_188500_() - 0.5) * 6, eye.f_82480_ + (random.m_188500_() - 0.5) * 4,
                    eye.f_82481_ + (random.m_188500_() - 0.5) * 6, 0, 0.15 + random.m_188500_() * 0.2, 0);
            }
            // An 8% chance per tick of playing the sound at the eye.
            if (random.m_188501_() < 0.08f) {
                level.m_7785_(eye.f_82479_, eye.f_82480_, eye.f_82481_,
                    net.minecraft.sounds.SoundEvents.f_11775_, net.minecraft.sounds.SoundSource.AMBIENT, 0.6f, 0.7f, false);
            }
        }
    }
}
