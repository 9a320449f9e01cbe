// Stand-in for Minecraft's net.minecraft.network.chat.Style: text colour, members by their SRG names.
package net.minecraft.network.chat;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style();

    private Style() {}

    /** withColor(rgb): nothing here reads a colour */
    public Style m_178520_(int rgb) { return this; }
}
