// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult: a ray stopped at a block face, or missed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos pos) { this(false, location, pos); }

    private BlockHitResult(boolean miss, Vec3 location, BlockPos pos) {
        super(location);
        this.miss = miss;
        this.blockPos = pos;
    }

    /** miss(location, pos) */
    public static BlockHitResult m_82426_(Vec3 location, BlockPos pos) { return new BlockHitResult(true, location, pos); }

    /** getBlockPos */
    public BlockPos m_82425_() { return blockPos; }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
