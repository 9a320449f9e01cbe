package com.seldavia.client;

import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.platform.ClientPlatform;
import com.seldavia.network.Net;
import com.seldavia.registry.ModItems;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.Skill;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Turns "use the remote" into a strike: raycast for a target and send the cast to the server. */
public final class Casting {

    /** For world-ending skills the first use only asks for confirmation; a second one within 5 seconds fires. */
    private static long confirmEndUntil;

    private Casting() {}

    /** The right-click entry point for the remote. */
    public static void use(Player player, InteractionHand hand) {
        // Only the local player casts, and nothing happens while a cutscene plays.
        if (!(player instanceof LocalPlayer local) || FilmPlayer.isPlaying()) return;

        if (local.m_6144_()) {
            // Sneak + use cycles the skill instead.
            select(ClientConfig.get().selectedSkill().next(), true);
            return;
        }
        cast(local, ClientConfig.get().selectedSkill());
    }

    /** Stores the chosen skill, plays the select sound and optionally announces the choice. */
    public static void select(Skill skill, boolean announce) {
        ClientConfig.get().selected = skill.ordinal();
        ClientConfig.save();

        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.UI_SELECT.m_203334_(), 1f + skill.ordinal() * 0.08f, 0.6f));
        if (announce && mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(
                    Component.m_237113_(skill.code + " · ").m_7220_(Component.m_237115_(skill.nameKey()))
                            .m_130938_(s -> s.m_178520_(skill.color & 0xFFFFFF)), true);
        }
    }

    public static boolean holdsRemote(Player player) {
        return player.m_21205_().m_150930_(ModItems.STELLAR_REMOTE)
                || player.m_21206_().m_150930_(ModItems.STELLAR_REMOTE);
    }

    /** Held or kept anywhere in the inventory. */
    public static boolean hasRemote(Player player) {
        if (holdsRemote(player)) return true;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.STELLAR_REMOTE)) return true;
        }
        return false;
    }

    public static void cast(LocalPlayer player, Skill skill) {
        Minecraft mc = Minecraft.m_91087_();
        // A first press, or one after the window ran out, only arms a 5-second window and returns.
        // A press inside the window falls through and fires.
        if (skill.endsWorld() && System.currentTimeMillis() > confirmEndUntil) {
            confirmEndUntil = System.currentTimeMillis() + 5_000L;
            player.m_5661_(Component.m_237115_("message.shootingstar.confirm_end")
                    .m_130940_(ChatFormatting.GOLD), true);
            mc.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.REMOTE_DENY.m_203334_(), 0.6f, 0.9f));
            return;
        }
        // Disarms the window, so the next world-ending cast asks again. Any cast that gets this
        // far disarms it.
        confirmEndUntil = 0;

        ClientLevel level = mc.f_91073_;
        if (level == null) return;

        // Roughly the render distance, clamped to 128..1024 blocks.
        double range = Math.min(1024, Math.max(128, mc.f_91066_.m_193772_() * 16 * 1.4));
        HitResult hit = player.m_19907_(range, 1f, false);
        Vec3 target = hit.m_82450_();

        if (hit.m_6662_() == HitResult.Type.MISS) {
            // Looked at the sky: drop the target onto the surface below, if that chunk is loaded.
            int x = Mth.m_14107_(target.f_82479_);
            int z = Mth.m_14107_(target.f_82481_);
            // Shifting by 4 turns block coordinates into chunk coordinates and floors negatives
            // too: -1 becomes chunk -1.
            if (!level.m_7232_(x >> 4, z >> 4)) {
                player.m_5661_(Component.m_237115_("message.shootingstar.no_target").m_130940_(ChatFormatting.RED), true);
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.REMOTE_DENY.m_203334_(), 1f, 0.8f));
                return;
            }
            // Keeps the miss point's x and z and replaces only y with the heightmap top.
            target = new Vec3(target.f_82479_,
                    level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z),
                    target.f_82481_);
        }

        // The skill travels as its ordinal, so client and server must share the same Skill order.
        // The parameters come from this player's own settings.
        ClientPlatform.INSTANCE.sendToServer(new Net.CastPayload(
                skill.ordinal(), target, player.m_146908_(), ClientConfig.get().params(skill)));
    }
}
