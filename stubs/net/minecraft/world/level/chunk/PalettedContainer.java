// Stand-in for Minecraft's net.minecraft.world.level.chunk.PalettedContainer: a 16x16x16 grid of values over a palette.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

public class PalettedContainer<T> implements PalettedContainerRO<T> {
    private final List<T> palette;
    /** Palette index per cell, y-major; null while every cell holds palette entry 0. */
    private short[] data;

    public PalettedContainer(T fill) {
        this.palette = new ArrayList<>(List.of(fill));
    }

    private PalettedContainer(List<T> palette, short[] data) {
        this.palette = new ArrayList<>(palette);
        this.data = data == null ? null : data.clone();
    }

    private static int index(int x, int y, int z) { return (y << 8) | (z << 4) | x; }

    /** get(x, y, z) */
    public T m_63087_(int x, int y, int z) { return palette.get(data == null ? 0 : data[index(x, y, z)]); }

    /** getAndSet(x, y, z, value): the old value */
    public synchronized T m_63091_(int x, int y, int z, T value) {
        int id = palette.indexOf(value);
        T old = m_63087_(x, y, z);
        if (old == value) return old;
        if (id < 0) {
            id = palette.size();
            palette.add(value);
        }
        if (data == null) data = new short[4096];
        data[index(x, y, z)] = (short) id;
        return old;
    }

    /** copy */
    public synchronized PalettedContainer<T> m_63330_() { return new PalettedContainer<>(palette, data); }
}
