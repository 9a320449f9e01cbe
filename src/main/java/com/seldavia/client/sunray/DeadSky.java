package com.seldavia.client.sunray;

import com.seldavia.client.render.fx.SunRayFx;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.client.strike.ClientStrikes;
import com.seldavia.skill.Skill;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The overworld's look during and after a Sun Ray: sky, fog, light, cloud and sunrise colours
 * are graded toward red, smoke and grey, the fog closes in, and ash particles drift around the
 * player.
 */
public final class DeadSky {
    private static boolean dead;
    private static float deadAmount;
    private static float cataclysm;
    private static float fallout;

    private DeadSky() {
    }

    public static void setDead(boolean on) {
        dead = on;
    }

    public static boolean isDead() {
        return dead;
    }

    public static float deadAmount() {
        return deadAmount;
    }

    public static float cataclysm() {
        return cataclysm;
    }

    public static void tick(net.minecraft.client.Minecraft mc) {
        boolean home = mc.f_91073_ != null && mc.f_91073_.m_46472_() == net.minecraft.world.level.Level.f_46428_;
        // Only the dead flag in the home dimension keeps a target of 1; elsewhere the amount eases
        // back to 0.
        float target = dead && home ? 1f : 0f;

        // The strongest Sun Ray currently live sets each amount.
        float cataclysmHere = 0f;
        float falloutHere = 0f;
        float gone = 0f;
        if (home) {
            for (ClientStrike strike : ClientStrikes.all()) {
                if (strike.skill != Skill.SUN_RAY) continue;
                float t = strike.time(0);
                cataclysmHere = Math.max(cataclysmHere, SunRayFx.cataclysm(t));
                falloutHere = Math.max(falloutHere, SunRayFx.fallout(t));
                gone = Math.max(gone, SunRayFx.dying(t));
            }
        }
        // Eases toward the target by 1/160 per tick, never below a live strike's dying amount.
        deadAmount = Math.max(Mth.m_14121_(deadAmount, target, 1f / 160f), gone);
        // There is no easing here: these follow the strongest strike and drop to 0 on the tick the
        // last Sun Ray is removed.
        cataclysm = cataclysmHere;
        fallout = falloutHere;

        if (home) ambient(mc);
    }

    /** Whether the recolouring applies: something is showing and we are on the client thread. */
    private static boolean active() {
        return (cataclysm > 0.001f || fallout > 0.001f || deadAmount > 0.001f) && Minecraft.m_91087_().m_18695_();
    }

    public static net.minecraft.world.phys.Vec3 skyColor(net.minecraft.world.phys.Vec3 base) {
        if (!active()) return base;
        Vector3f c = graded(base.m_252839_(), RED_SKY, cataclysm * 0.85f, SMOKE_SKY, fallout * 0.85f);
        // A red amount of 0 leaves c as it is, so only the luminance-scaled grey step applies.
        c = grade(c, GREY_SKY, 0, GREY_SKY, deadAmount * 0.8f);
        return new net.minecraft.world.phys.Vec3(c);
    }

    public static Vector3f fogColor(Vector3f base, boolean water) {
        if (!active()) return base;
        if (water) {
            // Water fog ignores fallout: it turns brown with the strike and takes a muddier tone
            // as the sky dies.
            return grade(base, new Vector3f(0.36f, 0.22f, 0.12f), cataclysm * 0.4f,
                new Vector3f(0.34f, 0.29f, 0.22f), deadAmount * 0.85f);
        }
        Vector3f c = graded(base, RED_FOG, cataclysm * 0.85f, SMOKE_FOG, fallout * 0.85f);
        return grade(c, GREY_FOG, 0, GREY_FOG, deadAmount * 0.85f);
    }

    public static Vector3f skyLight(Vector3f base) {
        if (!active()) return base;
        Vector3f c = graded(base, new Vector3f(1.00f, 0.62f, 0.45f), cataclysm * 0.5f,
            new Vector3f(0.85f, 0.55f, 0.38f), fallout * 0.6f);
        return grade(c, GREY_LIGHT, 0, GREY_LIGHT, deadAmount * 0.7f);
    }

    public static net.minecraft.world.phys.Vec3 cloudColor(net.minecraft.world.phys.Vec3 base) {
        if (!active()) return base;
        Vector3f c = base.m_252839_();
        c.lerp(new Vector3f(0.22f, 0.12f, 0.10f), cataclysm * 0.80f);
        c.lerp(new Vector3f(0.20f, 0.15f, 0.12f), fallout * 0.85f);
        c.lerp(new Vector3f(0.42f, 0.42f, 0.43f), deadAmount * 0.8f);
        return new net.minecraft.world.phys.Vec3(c);
    }

    /**
     * The horizon band around sunrise/sunset, pushed toward red by the strike and toward grey
     * as the sky dies. Returns null when the band has faded out.
     */
    public static @Nullable float[] sunrise(@Nullable float[] base) {
        if (!active()) return base;
        // A missing band counts as transparent black, so a strike can draw a band where there was
        // none.
        org.joml.Vector4f c = base == null ? new org.joml.Vector4f(0, 0, 0, 0)
            : new org.joml.Vector4f(base[0], base[1], base[2], base[3]);
        float a = c.w;
        // Alpha aims at no less than 0.85, then 0.90, so burning only strengthens the band; dying
        // aims at half the original alpha.
        c.lerp(new org.joml.Vector4f(1.00f, 0.20f, 0.04f, Math.max(a, 0.85f)), cataclysm);
        c.lerp(new org.joml.Vector4f(0.85f, 0.14f, 0.03f, Math.max(a, 0.90f)), fallout);
        c.lerp(new org.joml.Vector4f(0.55f, 0.52f, 0.50f, a * 0.5f), deadAmount * 0.8f);
        // Callers must accept null, since alpha at or below 0.001 means no band.
        return c.w <= 0.001f ? null : new float[]{c.x, c.y, c.z, c.w};
    }

    /** Pulls the fog end in as the sky burns and dies. */
    public static float fogEnd(float vanilla, boolean water) {
        if (!active()) return vanilla;
        if (water) return vanilla * (1f - 0.6f * deadAmount);
        // Full cataclysm alone leaves 55% of the vanilla distance. The terms add, so fog tightens
        // further with fallout and death.
        return vanilla * (1f - 0.45f * cataclysm - 0.40f * fallout - 0.25f * deadAmount);
    }

    /** True when the world's ambient sounds should be quiet. */
    public static boolean silence() {
        // This is looser than active(): any positive cataclysm or fallout silences, but death only
        // does so above 0.3.
        return cataclysm > 0 || fallout > 0 || deadAmount > 0.3f;
    }

    private static void ambient(net.minecraft.client.Minecraft mc) {
        net.minecraft.client.multiplayer.ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;

        // Chances per sampled air block: dark ash, rare lava sparks, and white ash.
        float ash = 0.03f * cataclysm + 0.05f * fallout;
        float lava = 0.0006f * cataclysm;
        float white = 0.02f * fallout + 0.05f * deadAmount;
        // With all chances at zero, the 1334 samples are skipped entirely.
        if (ash + lava + white <= 0) return;

        RandomSource random = level.m_213780_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos anchor = mc.f_91074_.m_20183_();
        for (int i = 0; i < 1334; i++) {
            // First half samples close to the player, second half further out.
            int range = i < 667 ? 16 : 32;
            cursor.m_122178_(anchor.m_123341_() + random.m_188503_(range) - random.m_188503_(range),
                anchor.m_123342_() + random.m_188503_(range) - random.m_188503_(range),
                anchor.m_123343_() + random.m_188503_(range) - random.m_188503_(range));
            float roll = random.m_188501_();
            // The spawn chance per sample is the sum of the three. Full cataclysm alone gives
            // 0.0306, about 41 of the 1334 samples, fewer after the block check below.
            if (roll > ash + lava + white) continue;
            if (!level.m_8055_(cursor).m_60795_()) continue;
            // One roll picks the kind: below ash gives the first, up to ash plus lava the second,
            // and anything else the third.
            net.minecraft.core.particles.SimpleParticleType kind = roll < ash
                ? net.minecraft.core.particles.ParticleTypes.f_123783_
                : roll < ash + lava
                    ? net.minecraft.core.particles.ParticleTypes.f_123756_
                    : net.minecraft.core.particles.ParticleTypes.f_123790_;
            level.m_7106_(kind, cursor.m_123341_() + random.m_188500_(), cursor.m_123342_() + random.m_188500_(),
                cursor.m_123343_() + random.m_188500_(), 0, 0, 0);
        }
    }

    private static final Vector3f RED_SKY = new Vector3f(0.62f, 0.16f, 0.06f);
    private static final Vector3f RED_FOG = new Vector3f(0.52f, 0.20f, 0.08f);
    private static final Vector3f GREY_SKY = new Vector3f(0.50f, 0.51f, 0.52f);
    private static final Vector3f GREY_FOG = new Vector3f(0.46f, 0.46f, 0.46f);
    private static final Vector3f GREY_LIGHT = new Vector3f(0.78f, 0.78f, 0.80f);
    private static final Vector3f SMOKE_SKY = new Vector3f(0.30f, 0.20f, 0.15f);
    private static final Vector3f SMOKE_FOG = new Vector3f(0.32f, 0.22f, 0.16f);

    /** Blends the base toward the red tint, then toward the smoke tint, each amount clamped to [0,1]. */
    private static Vector3f graded(Vector3fc base, Vector3fc red, float redAmount, Vector3fc smoke, float smokeAmount) {
        Vector3f tinted = new Vector3f(base);
        tinted.lerp(red, Mth.m_14036_(redAmount, 0f, 1f));
        tinted.lerp(smoke, Mth.m_14036_(smokeAmount, 0f, 1f));
        return tinted;
    }

    private static Vector3f grade(Vector3fc base, Vector3fc red, float redAmount, Vector3fc grey, float greyAmount) {
        Vector3f c = new Vector3f(base);
        c.lerp(red, Mth.m_14036_(redAmount, 0f, 1f));
        // The grey is scaled by the base's luminance, so dark colours stay dark.
        float lum = base.x() * 0.3f + base.y() * 0.59f + base.z() * 0.11f;
        // At luminance 0.6 or more, the grey is used whole. A black base is pulled toward 35%
        // grey, so fog's 0.46 becomes 0.161.
        Vector3f g = new Vector3f(grey).mul(0.35f + 0.65f * Math.min(1f, lum / 0.6f));
        c.lerp(g, Mth.m_14036_(greyAmount, 0f, 1f));
        return c;
    }
}
