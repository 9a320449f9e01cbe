package com.seldavia.client.mutant;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.seldavia.client.sunray.DeadSky;

import it.unimi.dsi.fastutil.HashCommon;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

/** Decides, per mob, whether it has mutated, and draws the mutation on top of its normal model. */
public final class Mutants {
    private Mutants() {
    }

    /** 0 = normal; otherwise a seed derived from the entity's UUID (never 0 once mutated). Only animals under a dead sky mutate. */
    public static int of(LivingEntity entity) {
        // Only animals mutate, and only while the dead sky is active; everything else reads as 0,
        // meaning normal.
        if (!(entity instanceof Animal) || !DeadSky.isDead()) {
            return 0;
        }
        // Both UUID halves are mixed into one int, so the same entity always gets the same seed on
        // every frame and client.
        int seed = (int) HashCommon.mix(entity.m_20148_().getLeastSignificantBits() ^ entity.m_20148_().getMostSignificantBits());
        // 0 is reserved for "not mutated", so a hash that lands on 0 is moved to 1.
        return seed == 0 ? 1 : seed;
    }

    /** Scale factor of about 0.86..1.20, taken from the second byte of the seed. */
    public static float size(int mutant) {
        // The second byte gives u in 0..1. Byte 0 gives 0.86, and byte 255 gives 1 + 0.2 * 0.7225
        // / 0.72, about 1.20.
        float u = ((mutant >>> 8) & 0xFF) / 255.0F;
        return u < 0.15F ? 0.86F + u : 1.0F + 0.2F * (u - 0.15F) * (u - 0.15F) / 0.72F;
    }

    /** Two-headed subset: adults of a few mob types, picked from the seed. */
    public static boolean twoHeaded(LivingEntity entity, int mutant) {
        // Babies and non-mutants never get a second head.
        if (entity.m_6162_() || mutant == 0) {
            return false;
        }
        EntityType<?> type = entity.m_6095_();
        // floorMod keeps the result in 0..4 even when the shifted seed is negative, so about 2 in
        // 5 of these mutants qualify.
        return (type == EntityType.f_20557_ || type == EntityType.f_20504_ || type == EntityType.f_20510_)
                && Math.floorMod(mutant >> 16, 5) < 2;
    }

    /**
     * Draws the glow layer from {@link MutantLook} over the model and, for the two-headed subset, a second
     * head beside the real one. Skipped for invisible mobs.
     */
    public static <T extends LivingEntity> void renderExtras(EntityModel<T> model, ResourceLocation skin, T entity,
                                                             float partialTick, PoseStack pose, MultiBufferSource buffers,
                                                             int light) {
        int mutant = of(entity);
        // Invisible mobs get no glow and no extra head.
        if (mutant == 0 || entity.m_20145_()) {
            return;
        }
        ResourceLocation glow = MutantLook.glow(skin);
        // The 0 argument is passed where the renderer's white-flash amount goes.
        int overlay = LivingEntityRenderer.m_115338_(entity, 0.0F);
        if (glow != null) {
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(glow)), light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }

        if (!twoHeaded(entity, mutant)) {
            return;
        }
        // The extra head is placed relative to the root's child named "head"; models without one
        // are skipped.
        ModelPart realHead = MutantLook.rootOf(model).m_233562_("head") ? MutantLook.rootOf(model).m_171324_("head") : null;
        ModelPart head = MutantLook.extraHead(model);
        if (realHead == null || head == null) {
            return;
        }
        PartPose base = realHead.m_233566_();
        // Bit 1 of the seed picks the side: positive x when it is clear, negative x when set.
        float side = (mutant & 2) == 0 ? 1.0F : -1.0F;
        // The low byte shifts the sway phase, so mutants spawned together do not move in step.
        float age = entity.f_19797_ + partialTick + (mutant & 0xFF);
        // This push is matched by the pop at the end; an early return between them would leave the
        // pose stack unbalanced.
        pose.m_85836_();
        // Offset from the real head's pose (pixels to blocks), then sway, tilt and shrink the extra head.
        pose.m_252880_((base.f_171405_ + side * 6.0F) / 16.0F, (base.f_171406_ + 1.0F) / 16.0F, (base.f_171407_ + 2.0F) / 16.0F);
        pose.m_252781_(Axis.f_252436_.m_252977_(-side * (35.0F + 8.0F * Mth.m_14031_(age * 0.06F))));
        pose.m_252781_(Axis.f_252403_.m_252977_(side * (25.0F + 6.0F * Mth.m_14031_(age * 0.09F + 1.0F))));
        pose.m_252781_(Axis.f_252529_.m_252977_(15.0F + 10.0F * Mth.m_14031_(age * 0.05F + 2.0F)));
        // The extra head is drawn at 72% of the real head's size.
        pose.m_85841_(0.72F, 0.72F, 0.72F);
        head.m_104301_(pose, buffers.m_6299_(model.m_103119_(skin)), light, overlay);
        if (glow != null) {
            // The glow is drawn again so the extra head glows like the rest of the body.
            head.m_104301_(pose, buffers.m_6299_(RenderType.m_110488_(glow)), light, overlay);
        }
        pose.m_85849_();
    }
}
