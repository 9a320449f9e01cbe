/*
 * Creates and holds the client key mappings: one per skill, plus one for the remote menu and one
 * for skipping. SKILLS, menu and skip stay null until register() runs, so it must come before any
 * lookup or name query. Every mapping made through key() is also appended to ALL, which gathers
 * the whole set in creation order.
 */
package com.seldavia.client;

import com.seldavia.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Key bindings for selecting skills, opening the remote menu and skipping cutscenes. */
public final class Keys {

    private static final String CATEGORY = "key.category.shootingstar.shootingstar";

    /** Indexed by {@link Skill#ordinal()}. */
    public static final KeyMapping[] SKILLS = new KeyMapping[Skill.count()];
    public static final List<KeyMapping> ALL = new ArrayList<>();

    public static KeyMapping menu;
    public static KeyMapping skip;

    private Keys() {}

    public static void register() {
        // Slots are filled by ordinal, so the array follows the Skill enum order rather than the
        // order of these lines. Calling register twice would append a second set of mappings to
        // ALL.
        SKILLS[Skill.RAILGUN.ordinal()] = key("select_ss01", GLFW.GLFW_KEY_K);
        SKILLS[Skill.EVENT_HORIZON.ordinal()] = key("select_ss02", GLFW.GLFW_KEY_Y);
        SKILLS[Skill.GUNGNIR.ordinal()] = key("select_ss03", GLFW.GLFW_KEY_I);
        SKILLS[Skill.SEVEN_STARS.ordinal()] = key("select_ss04", GLFW.GLFW_KEY_U);
        SKILLS[Skill.SUN_RAY.ordinal()] = key("select_ss05", GLFW.GLFW_KEY_N);

        menu = key("menu", GLFW.GLFW_KEY_H);
        skip = key("skip", GLFW.GLFW_KEY_J);
    }

    private static KeyMapping key(String name, int defaultKey) {
        // For example, key("menu", GLFW_KEY_H) creates key.shootingstar.menu, bound to H by
        // default and placed in CATEGORY.
        KeyMapping mapping = new KeyMapping("key.shootingstar." + name, defaultKey, CATEGORY);
        ALL.add(mapping);
        return mapping;
    }

    public static KeyMapping of(Skill skill) {
        return SKILLS[skill.ordinal()];
    }

    /** Display name of the bound key, cut to at most three characters. */
    public static String nameOf(KeyMapping mapping) {
        // A null mapping gives "?". Otherwise a display name such as "Space" is cut to "Spa",
        // while "K" stays "K".
        if (mapping == null) return "?";
        String name = mapping.m_90863_().getString();
        return name.length() > 3 ? name.substring(0, 3) : name;
    }

    public static Component label(KeyMapping mapping) {
        return mapping.m_90863_();
    }

    public static String skipName() {
        return nameOf(skip);
    }
}
