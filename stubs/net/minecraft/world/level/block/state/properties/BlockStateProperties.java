// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties, members by their SRG names.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * HORIZONTAL_FACING is a plain EnumProperty here, where Minecraft declares it as a
 * DirectionProperty.
 */
public final class BlockStateProperties {
    private BlockStateProperties() {}

    /** AXIS */
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /** HORIZONTAL_FACING */
    public static final EnumProperty<Direction> f_61374_ = EnumProperty.m_61598_("facing", Direction.class,
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** WATERLOGGED */
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    /** OPEN */
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    /** LIT */
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    /** DOUBLE_BLOCK_HALF */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    /** LEVEL (fluid level: 0 source, 1-7 flowing, 8+ falling) */
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
}
