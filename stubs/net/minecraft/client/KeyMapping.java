// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named binding of a key, counting its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();

    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = InputConstants.Type.KEYSYM.m_84895_(keyCode);
        ALL.add(this);
        MAP.put(key, this);
    }

    /** click: a press of the key reaches the mapping bound to it */
    public static void m_90835_(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) mapping.clickCount++;
    }

    /** resetMapping: rebuilds the key lookup after a rebind */
    public static void m_90854_() {
        MAP.clear();
        for (KeyMapping mapping : ALL) MAP.put(mapping.key, mapping);
    }

    /** consumeClick: takes one counted press */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** getName */
    public String m_90860_() { return name; }

    /** Forge: the bound key. */
    public InputConstants.Key getKey() { return key; }

    /** setKey */
    public void m_90848_(InputConstants.Key key) { this.key = key; }

    /** matches(keyCode, scanCode) */
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == InputConstants.f_84822_.m_84873_()
                ? key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode
                : key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    /** getTranslatedKeyMessage: the bound key's display name */
    public Component m_90863_() { return key.m_84875_(); }
}
