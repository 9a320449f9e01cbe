// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: a fluid with its amount (8 full).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean source;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean source, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.source = source;
        this.falling = falling;
    }

    /** isEmpty */
    public boolean m_76178_() { return type == Fluids.f_76191_; }

    /** getType */
    public Fluid m_76152_() { return type; }

    /** is(fluid) */
    public boolean m_192917_(Fluid fluid) { return type == fluid; }

    /** is(tag): the water tag holds water */
    public boolean m_205070_(net.minecraft.tags.TagKey<Fluid> tag) {
        // Only the water tag matches in this stub, and only for water. Minecraft checks real tag
        // membership, so lava is in the lava tag there.
        return tag.equals(net.minecraft.tags.FluidTags.f_13131_) && type == Fluids.f_76193_;
    }

    /** isSource */
    public boolean m_76170_() { return source; }

    /** getAmount */
    public int m_76186_() { return amount; }

    /** isFalling */
    public boolean falling() { return falling; }

    /** createLegacyBlock */
    public BlockState m_76188_() { return type.m_5804_(this); }

    /** tick */
    public void m_76163_(Level level, BlockPos pos) { type.tick(level, pos, this); }

    @Override
    public String toString() { return type + (source ? "[source]" : "[" + amount + (falling ? ",falling]" : "]")); }
}
