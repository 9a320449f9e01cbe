// Stand-in for Minecraft's net.minecraft.network.chat.Component (chat text), members by their SRG names.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** literal(text) */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    /** translatable(key, args) */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
}
