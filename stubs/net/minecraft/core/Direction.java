// Stand-in for Minecraft's net.minecraft.core.Direction (the six block faces), members by their SRG names.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getStepX */
    public int m_122429_() { return dx; }

    /** getStepY */
    public int m_122430_() { return dy; }

    /** getStepZ */
    public int m_122431_() { return dz; }

    public enum Axis { X, Y, Z }
}
