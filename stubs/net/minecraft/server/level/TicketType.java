// Stand-in for Minecraft's net.minecraft.server.level.TicketType: a kind of reason to keep chunks loaded.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private TicketType(String name) { this.name = name; }

    /** create(name, comparator) */
    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return new TicketType<>(name); }

    @Override
    public String toString() { return name; }
}
