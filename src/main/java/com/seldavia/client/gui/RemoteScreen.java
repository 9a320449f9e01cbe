/*
 * Draws and runs a client menu for choosing skills and tuning the focused one. The layout helpers
 * turn the panel's position and size into grid, slider and toggle coordinates, and rendering and
 * mouse hit-testing use the same helpers, so what is drawn is what gets clicked. Slider positions
 * are read from, and written directly into, the per-skill settings in ClientConfig, converting
 * between a 0..1 bar fraction and the stored size, damage and speed. Clicks, drags and key presses
 * change focused, rebinding and dragging, which the next frame reads back. The config is saved
 * when a drag is released, when a toggle flips and when the menu closes.
 */
package com.seldavia.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.seldavia.client.Casting;
import com.seldavia.client.ClientConfig;
import com.seldavia.client.Keys;
import com.seldavia.client.film.FilmOverlay;
import com.seldavia.client.hud.SkillHud;
import com.seldavia.registry.ModItems;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.Skill;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * The remote's menu: a panel with
 *
 * <ul>
 *   <li>a two-column grid of the {@link Skill skill cards} — click to select,
 *       right-click to rebind the shortcut;</li>
 *   <li>the focused skill's details and its size, damage and speed
 *       sliders;</li>
 *   <li>a bottom bar with the cutscene and impact-frame toggles of the
 *       {@link ClientConfig config}.</li>
 * </ul>
 *
 * The title is spaced out with {@link FilmOverlay#spaced}.
 */
public class RemoteScreen extends Screen {

    /**
     * Colours are packed ARGB with alpha in the top byte, so BG's 0xF2 leaves the panel slightly
     * see-through.
     */
    private static final int RED = 0xFFE0283C;
    private static final int RED_DIM = 0xFF6A1A26;
    private static final int BG = 0xF2100A12;
    private static final int TEXT = 0xFFE8E2EA;
    private static final int MUTED = 0xFF9A929E;
    private static final int GREEN = 0xFF7BE08A;

    /**
     * A card is 56 by 35, and the grid steps by 64 and 45, which leaves 8 pixels between columns
     * and 10 between rows.
     */
    private static final int ICON_W = 56;
    private static final int ICON_H = 35;

    /**
     * The panel rectangle is set in m_7856_ and read by every layout helper, so each position is
     * computed from it fresh on every frame and click.
     */
    private int left;
    private int top;
    private int panelW;
    private int panelH;

    /** The skill the sliders tune. */
    private Skill focused;

    /** The skill currently being rebound (next key press binds it). */
    @Nullable
    private Skill rebinding;

    /** The slider being dragged, or -1. */
    private int dragging = -1;

    /**
     * Counts m_86600_ calls; only the tagline marquee reads it.
     */
    private float ticksOpen;

    public RemoteScreen() {
        super(Component.m_237115_("gui.shootingstar.remote"));
        // Opening on the config's selected skill means the sliders start out tuning whatever is
        // currently selected.
        this.focused = ClientConfig.get().selectedSkill();
    }

    @Override
    protected void m_7856_() {
        // The panel is capped at 380 by 300 and shrinks to keep an 8-pixel margin on each side;
        // for example, f_96543_ of 300 gives panelW 284 and left 8.
        this.panelW = Math.min(380, f_96543_ - 16);
        this.panelH = Math.min(300, f_96544_ - 16);
        this.left = (f_96543_ - panelW) / 2;
        this.top = (f_96544_ - panelH) / 2;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        ticksOpen++;
    }

    // --- layout ----------------------------------------------------------

    private static final int COL_GAP = 64;
    private static final int ROW_GAP = 45;

    private int gridX() {
        return left + 10;
    }

    private int gridY() {
        return top + 40;
    }

    private int dividerX() {
        // Places the divider 18 pixels past the two card columns; with gridX at left + 10 it lands
        // at left + 140, and the details start at left + 150.
        return gridX() + 2 * ICON_W + 18;
    }

    private int detailX() {
        return dividerX() + 10;
    }

    private int detailW() {
        // Runs from the details' left edge to 10 pixels before the panel's right edge; a 380-wide
        // panel gives 380 − 160 = 220.
        return left + panelW - 10 - detailX();
    }

    /**
     * Cards fill rows two at a time by ordinal, so ordinal 3 sits in column 1 of row 1, at gridX +
     * 64 and gridY + 45.
     */
    private int iconX(int index) {
        return gridX() + (index % 2) * COL_GAP;
    }

    private int iconY(int index) {
        return gridY() + (index / 2) * ROW_GAP;
    }

    /** The skill under the cursor, if any. */
    @Nullable
    private Skill skillAt(double mx, double my) {
        // Uses the same iconX/iconY as drawing, with the right and bottom edges exclusive, so
        // adjacent cards can never both claim a point.
        for (Skill skill : Skill.values()) {
            int x = iconX(skill.ordinal());
            int y = iconY(skill.ordinal());
            if (mx >= x && mx < x + ICON_W && my >= y && my < y + ICON_H) {
                return skill;
            }
        }
        return null;
    }

    private static final int SLIDER_STEP = 19;  // distance between slider rows

    /** The slider rows above the bottom bar. */
    private int sliderY(int slider) {
        // The three rows are counted up from the panel's bottom; with panelH 300 they sit at top +
        // 216, 235 and 254, just above the bottom bar's rule at panelH − 20.
        return top + panelH - 84 + slider * SLIDER_STEP;
    }

    private float sliderValue(int slider) {
        var settings = ClientConfig.get().settings(focused);
        return switch (slider) {
            // size: normalized across the skill's own range
            case 0 -> (settings.size - focused.minSize) / (focused.maxSize - focused.minSize);
            // damage: a log scale from 1 to ~100 (anything above is ∞)
            case 1 -> settings.damage < 0 ? 1.0f
                    : Mth.m_14036_((float) Math.log(settings.damage) / (float) Math.log(100) * 0.95f, 0, 0.95f);
            // speed: 0.5×..2× across the bar
            default -> (settings.speed - 0.5f) / 1.5f;
        };
    }

    private void setSlider(int slider, float value) {
        // dragTo can pass fractions below 0 or above 1 when the cursor leaves the bar, so the
        // value is clamped first.
        value = Mth.m_14036_(value, 0, 1);
        var settings = ClientConfig.get().settings(focused);
        switch (slider) {
            // 4-block steps
            case 0 -> settings.size = Math.round(
                    Mth.m_14179_(value, focused.minSize, focused.maxSize) / 4f) * 4f;
            // Above 0.96 the damage becomes −1, meaning infinite; otherwise 100^(value / 0.95),
            // e.g. 0.475 → 100^0.5 = 10, never below 1. sliderValue maps finite damage back only
            // up to 0.95, so the bar never looks full unless the damage is infinite.
            case 1 -> settings.damage = value > 0.96f ? -1
                    : Math.max(1, Math.round((float) Math.pow(100, value / 0.95f)));
            // Speed is lerped and rounded to tenths; for example, 0.5 → 1.25 → 12.5 → 13 → 1.3.
            default -> settings.speed = Math.round(
                    Mth.m_14179_(value, 0.5f, 2.0f) * 10f) / 10f;
        }
        // Runs after every slider, not just size; the size slider itself snaps to multiples of 4,
        // e.g. a 8..64 range at 0.3 gives 24.8 → 24.
        settings.size = focused.clampSize(settings.size);
    }

    private String sliderLabel(int slider) {
        return switch (slider) {
            case 0 -> Component.m_237115_("gui.shootingstar." + focused.sizeKind).getString();
            case 1 -> Component.m_237115_("gui.shootingstar.damage").getString();
            default -> Component.m_237115_("gui.shootingstar.speed").getString();
        };
    }

    private String sliderText(int slider) {
        var settings = ClientConfig.get().settings(focused);
        return switch (slider) {
            // Size shows as a whole number, finite damage with a heart, and speed with one decimal
            // and an x.
            case 0 -> String.format(Locale.ROOT, "%.0f", settings.size);
            case 1 -> settings.damage < 0 ? "∞"
                    : String.format(Locale.ROOT, "%.0f ❤", settings.damage);
            default -> String.format(Locale.ROOT, "%.1fx", settings.speed);
        };
    }

    /**
     * Each row's hit band runs from y − 2 to y + 14 so it covers the label and the bar drawn at y
     * + 9; returns −1 when no row matches.
     */
    private int sliderAt(double mx, double my) {
        for (int i = 0; i < 3; i++) {
            int y = sliderY(i);
            if (mx >= detailX() && mx <= detailX() + detailW() && my >= y - 2 && my <= y + 14) {
                return i;
            }
        }
        return -1;
    }

    private void dragTo(int slider, double mx) {
        // The fraction is the cursor's offset across the detail column, so half of a 220-wide
        // column gives 0.5.
        float value = (float) ((mx - detailX()) / detailW());
        setSlider(slider, value);
    }

    // --- the bottom bar --------------------------------------------------

    private boolean overCutscenes(double mx, double my) {
        // The cutscenes toggle's area stops 6 pixels before the impact toggle, so the two never
        // overlap.
        int y = top + panelH - 13;
        return mx >= left + 10 && mx <= impactX() - 6 && my >= y - 2 && my <= y + 9;
    }

    private boolean overImpactFrames(double mx, double my) {
        int y = top + panelH - 13;
        int x = impactX();
        // Text is drawn at 0.75 scale, so the measured width is scaled the same way, with 4 pixels
        // of slack on each side.
        return mx >= x - 4 && mx <= x + f_96547_.m_92895_(impactText()) * 0.75f + 4 && my >= y - 2 && my <= y + 9;
    }

    private String cutscenesText() {
        return Component.m_237110_("gui.shootingstar.cutscenes",
                Component.m_237115_(ClientConfig.get().cutscenes ? "options.on" : "options.off"))
                .getString();
    }

    private String impactText() {
        return Component.m_237110_("gui.shootingstar.impact_frames",
                Component.m_237115_(ClientConfig.get().impactFrames ? "options.on" : "options.off"))
                .getString();
    }

    private int impactX() {
        // Rounding up the scaled width plus a 14-pixel gap keeps the second toggle clear of the
        // first whatever the translated text is.
        return left + 10 + (int) Math.ceil(f_96547_.m_92895_(cutscenesText()) * 0.75f) + 14;
    }

    // --- rendering -------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Drawn before the panel so everything else lands on top.
        m_280273_(g);

        Skill hovered = skillAt(mouseX, mouseY);
        // The detail area previews a hovered card, but the sliders still belong to focused.
        Skill shown = hovered != null ? hovered : focused;

        int l = left, t = top, r = left + panelW, b = top + panelH;
        g.m_280509_(l, t, r, b, BG);
        g.m_280637_(l, t, panelW, panelH, RED);
        // corner ticks
        for (int[] c : new int[][] { {l, t}, {r - 1, t}, {l, b - 1}, {r - 1, b - 1} }) {
            // Each tick is a 3-by-3 square centred on a corner pixel of the border.
            g.m_280509_(c[0] - 1, c[1] - 1, c[0] + 2, c[1] + 2, RED);
        }

        // header: the remote's icon, the title, the tagline
        g.m_280509_(l + 8, t + 7, l + 26, t + 25, RED_DIM);
        g.m_280509_(l + 9, t + 8, l + 25, t + 24, 0xFF180A10);
        g.m_280480_(new ItemStack(ModItems.STELLAR_REMOTE), l + 9, t + 8);
        text(g, FilmOverlay.spaced(Component.m_237115_("gui.shootingstar.remote")
                        .getString().toUpperCase(Locale.ROOT)), l + 32, t + 8, 0.85f, RED);
        String tagline = Component.m_237115_("gui.shootingstar.tagline").getString();
        // The width is scaled by 0.75 to match how the tagline is drawn.
        int tw = (int) (f_96547_.m_92895_(tagline) * 0.75f);
        int available = panelW - 42;
        // marquee: only when the line doesn't fit, so short ones stay still
        float scroll = tw > available ? ((ticksOpen + partial) * 0.6f) % (tw + 40) : 0;
        g.m_280588_(l + 32, t + 17, r - 8, t + 27);
        text(g, tagline, l + 32 - scroll, t + 18, 0.75f, TEXT);
        if (tw > available) {
            // A second copy trails tw + 40 behind, so when the scroll wraps back at tw + 40 the
            // first copy takes its place; with tw of 300, the offset cycles every 340 pixels.
            text(g, tagline, l + 32 - scroll + tw + 40, t + 18, 0.75f, TEXT);
        }
        g.m_280618_();

        g.m_280509_(l + 8, t + 30, r - 8, t + 31, RED_DIM);
        g.m_280509_(l + panelW / 2 - 1, t + 29, l + panelW / 2 + 2, t + 32, RED);

        // the grid: two columns of skill cards
        for (Skill skill : Skill.values()) {
            int x = iconX(skill.ordinal());
            int y = iconY(skill.ordinal());
            // A card is highlighted when it is the config's selection or under the cursor, and the
            // one being rebound is darkened with a ? on top.
            boolean selected = skill == ClientConfig.get().selectedSkill();
            SkillHud.drawIcon(g, f_96547_, skill, x, y, ICON_W, ICON_H, selected || skill == hovered);
            if (skill == rebinding) {
                g.m_280509_(x, y, x + ICON_W, y + ICON_H, 0xB0000000);
                textCenter(g, "?", x + ICON_W / 2f, y + ICON_H / 2f - 4, 1.0f, RED);
            }
        }

        // the details: a vertical divider splits the grid from the panel
        g.m_280509_(dividerX(), t + 36, dividerX() + 1, b - 22, RED_DIM);
        int dx = detailX();
        int dy = t + 38;
        SkillHud.drawIcon(g, f_96547_, shown, dx, dy, 48, 30, true);
        text(g, Component.m_237115_("gui.shootingstar.series").getString().toUpperCase(Locale.ROOT),
                dx + 54, dy + 2, 0.75f, RED);
        text(g, shown.code + " · " + Component.m_237115_(shown.nameKey()).getString(),
                dx + 54, dy + 11, 0.75f, RED);

        // description: the space between the header and the sliders is its
        // column — long texts wrap and shrink to fit, and lines that still
        // overflow are cut off
        int descY = dy + 36;
        // The description gets whatever height lies between its start and 23 pixels above the
        // first slider row.
        int descH = sliderY(0) - 23 - descY;
        float scale = 0.66f;
        // Wrapping at detailW / scale means that, once scaled, each line fits the column; at 0.66
        // and a 220 width that is 333.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(
                Component.m_237115_(shown.descriptionKey()), (int) (detailW() / scale));
        // The scale shrinks in 0.02 steps while the wrapped lines at 9 pixels each are taller than
        // descH, stopping near 0.5 even if the text still overflows.
        while (scale > 0.5f && lines.size() * 9 * scale > descH) {
            scale -= 0.02f;
            lines = f_96547_.m_92923_(Component.m_237115_(shown.descriptionKey()),
                    (int) (detailW() / scale));
        }
        // At least one line is always drawn, even when descH is zero or negative.
        int maxLines = Math.max(1, (int) (descH / (9f * scale)));
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(dx, descY + i * 9 * scale, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            g.m_280649_(f_96547_, lines.get(i), 0, 0, TEXT, false);
            g.m_280168_().m_85849_();
        }

        // the selected-by line plus the cooldown
        int infoY = sliderY(0) - 17;
        // A thin rule separates the description from the key line below it.
        g.m_280509_(dx, infoY - 4, dx + detailW(), infoY - 3, RED_DIM);
        text(g, Component.m_237110_("gui.shootingstar.selected_by",
                Keys.label(Keys.of(shown))).getString(), dx, infoY, 0.75f, MUTED);
        // The recharging text receives the value times 100, rounded.
        float cd = cooldown();
        if (cd > 0) {
            textRight(g, Component.m_237110_("gui.shootingstar.recharging",
                    Math.round(cd * 100)).getString(), dx + detailW(), infoY, 0.75f, 0xFFE0A050);
        } else {
            textRight(g, Component.m_237115_("gui.shootingstar.ready").getString(),
                    dx + detailW(), infoY, 0.75f, GREEN);
        }

        // the focused skill's size, damage and speed sliders; while another
        // skill is hovered, a hint to click it instead
        if (hovered != null && hovered != focused) {
            text(g, Component.m_237115_("gui.shootingstar.click_to_tune").getString(),
                    dx, sliderY(1), 0.7f, MUTED);
        } else {
            // The rows are only drawn when nothing or the focused skill itself is hovered, which
            // keeps them from appearing to belong to a previewed skill.
            for (int i = 0; i < 3; i++) {
                int y = sliderY(i);
                text(g, sliderLabel(i), dx, y, 0.75f, TEXT);
                textRight(g, sliderText(i), dx + detailW(), y, 0.75f, RED);
                int barY = y + 9;
                g.m_280509_(dx, barY, dx + detailW(), barY + 2, 0xFF2A1E26);
                // Fill is the column width times the fraction, so 0.475 over 220 fills 104 pixels.
                int filled = (int) (detailW() * sliderValue(i));
                g.m_280509_(dx, barY, dx + filled, barY + 2,
                        i == dragging ? 0xFFFF5A6E : RED);
                // The knob is 3 pixels wide around the fill's end and reaches 2 pixels above and
                // below the bar.
                g.m_280509_(dx + filled - 1, barY - 2, dx + filled + 2, barY + 4, 0xFFF0E0E4);
            }
        }

        // the bottom bar: the two toggles and the hint
        g.m_280509_(l + 8, b - 20, r - 8, b - 19, RED_DIM);
        boolean cutscenes = ClientConfig.get().cutscenes;
        // Hover turns a toggle white; otherwise it is green when on and muted when off.
        text(g, cutscenesText(), l + 10, b - 13, 0.75f,
                overCutscenes(mouseX, mouseY) ? 0xFFFFFFFF : cutscenes ? GREEN : MUTED);
        boolean impactFrames = ClientConfig.get().impactFrames;
        text(g, impactText(), impactX(), b - 13, 0.75f,
                overImpactFrames(mouseX, mouseY) ? 0xFFFFFFFF : impactFrames ? GREEN : MUTED);
        // While rebinding, the hint names the skill code awaiting a key; otherwise it shows the
        // menu key's label.
        String hint = rebinding != null
                ? Component.m_237110_("gui.shootingstar.press_key", rebinding.code).getString()
                : Component.m_237110_("gui.shootingstar.hint",
                        Keys.label(Keys.menu)).getString();
        textRight(g, hint, r - 10, b - 13, 0.7f, rebinding != null ? RED : MUTED);
    }

    /**
     * Returns 0 without a player or when neither hand holds the remote.
     */
    private float cooldown() {
        if (f_96541_.f_91074_ == null) {
            return 0;
        }
        // The main hand wins when it holds the remote; otherwise the off hand is checked, and only
        // then is the value read.
        var remote = f_96541_.f_91074_.m_21205_().m_150930_(ModItems.STELLAR_REMOTE)
                ? f_96541_.f_91074_.m_21205_() : f_96541_.f_91074_.m_21206_();
        return remote.m_150930_(ModItems.STELLAR_REMOTE)
                ? f_96541_.f_91074_.m_36335_().m_41521_(remote.m_41720_(), 0) : 0;
    }

    /**
     * The scale applies around the string's top-left corner, so x and y are where the scaled text
     * starts.
     */
    private void text(GuiGraphics g, String s, float x, float y, float scale, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280056_(f_96547_, s, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private void textRight(GuiGraphics g, String s, float rightX, float y, float scale, int color) {
        // Subtracts the scaled width so the string ends exactly at rightX.
        text(g, s, rightX - f_96547_.m_92895_(s) * scale, y, scale, color);
    }

    private void textCenter(GuiGraphics g, String s, float cx, float y, float scale, int color) {
        text(g, s, cx - f_96547_.m_92895_(s) * scale / 2, y, scale, color);
    }

    // --- input -----------------------------------------------------------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Checked in order of cards, sliders, then toggles; the first hit consumes the click.
        Skill skill = skillAt(mx, my);
        if (skill != null) {
            // Button 1 only arms rebinding and focuses the card; it does not change the selected
            // skill.
            if (button == 1) {
                // right click: start binding this skill
                rebinding = skill;
                focused = skill;
                blip(0.8f);
            } else {
                focused = skill;
                rebinding = null;
                // Any other button selects the skill as well as focusing it.
                Casting.select(skill, false);
            }
            return true;
        }

        int bar = sliderAt(mx, my);
        if (bar >= 0) {
            // Remembering the row lets drags continue even after the cursor leaves the bar's hit
            // band.
            dragging = bar;
            dragTo(bar, mx);
            blip(1.2f);
            return true;
        }

        if (overCutscenes(mx, my)) {
            ClientConfig.get().cutscenes = !ClientConfig.get().cutscenes;
            ClientConfig.save();
            blip(ClientConfig.get().cutscenes ? 1.3f : 0.9f);
            return true;
        }
        if (overImpactFrames(mx, my)) {
            ClientConfig.get().impactFrames = !ClientConfig.get().impactFrames;
            ClientConfig.save();
            blip(ClientConfig.get().impactFrames ? 1.3f : 0.9f);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Moves only while a drag started on a slider; settings change on every move but are saved
        // on release.
        if (dragging >= 0) {
            dragTo(dragging, mx);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (dragging >= 0) {
            // Saves once per drag instead of on every move.
            dragging = -1;
            ClientConfig.save();
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Handled before everything else so the menu key or a skill key can be bound instead of
        // acting; escape cancels without changing anything and does not close the menu.
        if (rebinding != null) {
            if (keyCode != 256) { // anything but escape binds the key
                var mapping = Keys.of(rebinding);
                mapping.m_90848_(InputConstants.m_84827_(keyCode, scanCode));
                KeyMapping.m_90854_();
                f_96541_.f_91066_.m_92169_();
                blip(1.4f);
            }
            // Any key press ends rebinding, whether or not it bound anything.
            rebinding = null;
            return true;
        }

        // the menu's own bind closes the menu
        if (Keys.menu.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }

        // pressing a skill's own bind selects that skill
        for (Skill skill : Skill.values()) {
            // If several skills share a key, the first by ordinal wins.
            if (Keys.of(skill).m_90832_(keyCode, scanCode)) {
                focused = skill;
                Casting.select(skill, false);
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // Saves before closing, so slider changes made without a drag release are kept.
        ClientConfig.save();
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance
                .m_119755_(ModSounds.UI_CLOSE.m_203334_(), 1.0f, 0.6f));
        super.m_7379_();
    }

    /**
     * Pitch distinguishes actions: higher for switching a toggle on or binding, lower for
     * switching a toggle off or starting a rebind.
     */
    private void blip(float pitch) {
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance
                .m_119755_(ModSounds.UI_HOVER.m_203334_(), pitch, 0.5f));
    }
}
