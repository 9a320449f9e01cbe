// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (keys by GLFW code), members by their SRG names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private InputConstants() {}

    private static final Map<Integer, String> NAMED = Map.ofEntries(Map.entry(GLFW.GLFW_KEY_SPACE, "space"),
            Map.entry(GLFW.GLFW_KEY_ESCAPE, "escape"), Map.entry(GLFW.GLFW_KEY_ENTER, "enter"), Map.entry(GLFW.GLFW_KEY_TAB, "tab"),
            Map.entry(GLFW.GLFW_KEY_BACKSPACE, "backspace"), Map.entry(GLFW.GLFW_KEY_RIGHT, "right"), Map.entry(GLFW.GLFW_KEY_LEFT, "left"),
            Map.entry(GLFW.GLFW_KEY_DOWN, "down"), Map.entry(GLFW.GLFW_KEY_UP, "up"), Map.entry(GLFW.GLFW_KEY_LEFT_SHIFT, "left.shift"),
            Map.entry(GLFW.GLFW_KEY_LEFT_CONTROL, "left.control"), Map.entry(GLFW.GLFW_KEY_LEFT_ALT, "left.alt"),
            Map.entry(GLFW.GLFW_KEY_RIGHT_SHIFT, "right.shift"), Map.entry(GLFW.GLFW_KEY_RIGHT_CONTROL, "right.control"),
            Map.entry(GLFW.GLFW_KEY_RIGHT_ALT, "right.alt"));

    /** UNKNOWN */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** getKey(keyCode, scanCode): a key code of -1 falls back to the scan code */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    /** getKey(name): the key of that name, as options.txt stores it */
    public static Key m_84851_(String name) {
        for (Type type : Type.values())
            for (int value = -1; value <= GLFW.GLFW_KEY_LAST; value++)
                if (name.equals(type.prefix + "." + Type.name(type, value))) return type.m_84895_(value);
        // A name that no key here has gives UNKNOWN; Minecraft throws IllegalArgumentException for
        // a name with no known type prefix.
        return f_84822_;
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v, prefix + "." + name(this, v)));
        }

        private static String name(Type type, int value) {
            if (value == -1) return "unknown";
            if (type == KEYSYM) {
                if (value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z) return String.valueOf((char) ('a' + value - GLFW.GLFW_KEY_A));
                if (value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9) return String.valueOf((char) ('0' + value - GLFW.GLFW_KEY_0));
                if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F12) return "f" + (value - GLFW.GLFW_KEY_F1 + 1);
                String named = NAMED.get(value);
                if (named != null) return named;
            }
            if (type == MOUSE && value <= 2) return new String[] {"left", "right", "middle"}[value];
            // A key missing from the table is named by its number here, while Minecraft's table
            // names more keys, such as key.keyboard.comma or key.keyboard.f13.
            return String.valueOf(type == MOUSE ? value + 1 : value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        /** getType */
        public Type m_84868_() { return type; }

        /** getValue */
        public int m_84873_() { return value; }

        /** getName */
        public String m_84874_() { return name; }

        /** getDisplayName: a letter or digit key shows itself, other keys their translation */
        public Component m_84875_() {
            String last = name.substring(name.lastIndexOf('.') + 1);
            return type == Type.KEYSYM && last.length() == 1 ? Component.m_237113_(last.toUpperCase(Locale.ROOT))
                    : Component.m_237115_(name);
        }

        @Override
        public String toString() { return name; }
    }
}
