// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: literal text or a translation key with
// its arguments, plus formatting; members by their SRG names.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** The host's lang file: maps a translation key to its format string (the key itself when unknown). */
    public static UnaryOperator<String> language = key -> key;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle(format): nothing here reads formatting */
    public MutableComponent m_130940_(ChatFormatting format) { return this; }

    /** withStyle(change) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) { return this; }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The translation key, or null for literal text. */
    public String key() { return key; }

    public Object[] args() { return args; }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(own());
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    private String own() {
        if (key == null) return literal;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        String format = language.apply(key);
        try {
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public String toString() { return getString(); }
}
