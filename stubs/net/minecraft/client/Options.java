// Stand-in for Minecraft's net.minecraft.client.Options: the client settings the mod reads, and its key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** The render distance in chunks. */
    public int renderDistance = 12;
    /** keyMappings */
    public final List<KeyMapping> f_92059_ = new ArrayList<>();
    private final Path file;

    /** @param file where {@link #m_92169_} writes the settings, e.g. options.txt */
    public Options(Path file) { this.file = file; }

    /** Forge: a mapping registered through RegisterKeyMappingsEvent, bound to the key options.txt saved for it. */
    public void add(KeyMapping mapping) {
        f_92059_.add(mapping);
        try {
            if (!Files.exists(file)) return;
            for (String line : Files.readAllLines(file))
                if (line.startsWith(mapping.m_90860_() + ":"))
                    mapping.m_90848_(InputConstants.m_84851_(line.substring(line.indexOf(':') + 1)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        KeyMapping.m_90854_();
    }

    /** getEffectiveRenderDistance */
    public int m_193772_() { return renderDistance; }

    /** save: writes each key mapping's bound key */
    public void m_92169_() {
        StringBuilder out = new StringBuilder("renderDistance:" + renderDistance + "\n");
        for (KeyMapping mapping : f_92059_) out.append(mapping.m_90860_()).append(':').append(mapping.getKey().m_84874_()).append('\n');
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
