// Stand-in for Minecraft's net.minecraft.network.chat.Style: text colour, members by their SRG names.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null);

    private final Integer color;

    private Style(@Nullable Integer color) { this.color = color; }

    /** withColor(rgb) */
    public Style m_178520_(int rgb) { return new Style(rgb); }

    /** The RGB colour, or null when unset. */
    @Nullable
    public Integer color() { return color; }
}
