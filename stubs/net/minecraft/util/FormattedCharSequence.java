// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: a run of styled text (a wrapped line).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    /** The plain text of the run. */
    String text();

    /** forward(text, style) */
    static FormattedCharSequence m_13714_(String text, Style style) { return () -> text; }
}
