/*
 * Defines a block whose block entity is a RuinContainerBlockEntity, with a fixed outline given at
 * construction and model rendering. Its interaction handler opens that entity's menu for the
 * player only when m_5776_ reports false. When the position changes to a different block, any
 * Container block entity still there drops its items before the superclass replacement handler
 * runs.
 */
package com.seldavia.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A container the dead world made of a chest or furnace. It still holds what that held: use opens
 * it, breaking it spills it.
 */
public class RuinContainerBlock extends BaseEntityBlock {
    /**
     * Given once at construction and returned for every state, position and context, so each block
     * instance keeps a single outline.
     */
    private final VoxelShape shape;

    public RuinContainerBlock(VoxelShape shape, Properties properties) {
        super(properties);
        this.shape = shape;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RuinContainerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The pattern match checks and binds in one step, so a missing block entity or one of
        // another type opens nothing.
        if (!level.m_5776_() && level.m_7702_(pos) instanceof RuinContainerBlockEntity ruin) {
            player.m_5893_(ruin);
        }
        // The result depends only on m_5776_, not on whether a menu actually opened.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Fires only when the block itself changes; a new state of the same block keeps the items
        // where they are.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof Container container) {
            Containers.m_19002_(level, pos, container);
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
