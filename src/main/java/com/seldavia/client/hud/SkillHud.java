/*
 * Draws the selected skill's card while the player holds the remote and the f_92062_ options flag
 * is off. It places the card at the bottom of the screen, puts a smaller name label above it, and
 * lays a dark band over the icon while the remote's cooldown runs. drawIcon is static, so other
 * screens can draw the same card with their own size and selection state.
 */
package com.seldavia.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.seldavia.ShootingStar;
import com.seldavia.client.Casting;
import com.seldavia.client.ClientConfig;
import com.seldavia.client.Keys;
import com.seldavia.client.film.FilmOverlay;
import com.seldavia.client.render.Geo;
import com.seldavia.registry.ModItems;
import com.seldavia.skill.Skill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The selected-skill readout: an icon card beside the hotbar's right end, with the skill's
 * bind key in its corner and a sweep over the icon while the remote is cooling down.
 */
public final class SkillHud {
    /**
     * 48×30 keeps the 1.6 aspect ratio of the 64×40 art, so the card scales evenly.
     */
    public static final int ICON_W = 48, ICON_H = 30;

    /**
     * A skill whose id is "dash" gets "textures/gui/skill/dash.png" under ShootingStar's
     * namespace.
     */
    public static ResourceLocation icon(Skill skill) {
        return ShootingStar.id("textures/gui/skill/" + skill.id + ".png");
    }

    public void extractRenderState(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Returns early with no player, without the remote, or with the options flag set.
        if (player == null || !Casting.holdsRemote(player) || mc.f_91066_.f_92062_) return;

        Skill skill = ClientConfig.get().selectedSkill();
        Font font = mc.f_91062_;
        // With a value of 480 from m_280182_, x is 240 + 98 = 338.
        int x = graphics.m_280182_() / 2 + 98;
        // With a height of 270, y = 270 - 30 - 3 = 237, leaving a 3-pixel gap under the card.
        int y = graphics.m_280206_() - ICON_H - 3;

        drawIcon(graphics, font, skill, x, y, ICON_W, ICON_H, true);
        // Name plate above.
        String label = skill.code + " · " + Component.m_237115_(skill.nameKey()).getString();
        // The label is moved to (x, y - 8) and shrunk to 0.75, so it sits 8 pixels above the card.
        // The closing call restores the state so later drawing is not scaled.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y - 8, 0);
        graphics.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        graphics.m_280056_(font, label, 0, 0, FilmOverlay.color(skill.color, 1f), true);
        graphics.m_280168_().m_85849_();

        // Cooldown sweep.
        ItemStack remote = player.m_21205_().m_150930_(ModItems.STELLAR_REMOTE)
                ? player.m_21205_() : player.m_21206_();
        // cd is read with partialTick, so the band moves smoothly between ticks.
        float cd = player.m_36335_().m_41521_(remote.m_41720_(), partialTick);
        if (cd > 0f) {
            // cd 0.5 gives h = 15, darkening the lower 15 rows; the band shrinks as cd falls
            // toward 0.
            int h = (int) (ICON_H * cd);
            graphics.m_280509_(x, y + ICON_H - h, x + ICON_W, y + ICON_H, 0xA0000000);
        }
    }

    /** The skill card: its icon, a colored frame, and the bind key in the corner. */
    public static void drawIcon(GuiGraphics graphics, Font font, Skill skill,
                                int x, int y, int w, int h, boolean selected) {
        // Unselected cards get a fixed dull frame instead of the skill's color.
        int frame = selected ? FilmOverlay.color(skill.color, 1f) : 0xFF4A3038;
        // The fill is one pixel larger on every side, so the icon drawn over it leaves a one-pixel
        // border.
        graphics.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, frame);
        // Art is 64×40, stretched to w×h.
        RenderSystem.enableBlend();
        // The 64×40 source maps to 48×30 at a scale of 0.75 on both axes.
        graphics.m_280411_(icon(skill), x, y, w, h,
                0, 0, 64, 40, 64, 40);
        RenderSystem.disableBlend();
        // Bind key, flush in the corner.
        String key = Keys.nameOf(Keys.of(skill));
        // A key text 6 pixels wide gives a 9-pixel box; a 2-pixel text is raised to the minimum of
        // 7.
        int kw = Math.max(7, font.m_92895_(key) + 3);
        graphics.m_280509_(x + w - kw, y + h - 8, x + w + 1, y + h + 1, frame);
        // Inset by one pixel inside the frame-colored box, so the frame forms its border.
        graphics.m_280509_(x + w - kw + 1, y + h - 7, x + w, y + h, 0xFF180A10);
        graphics.m_280056_(font, key, x + w - kw + 2, y + h - 7, Geo.argbInt(0xFF, 0xFFFFFF),
                false);
    }
}
