// Stand-in for Minecraft's net.minecraft.world.level.block.FurnaceBlock: a furnace; its block entity holds input, fuel and result.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/**
 * No ticker is supplied here, unlike the game's furnace, which ticks its block entity to burn fuel
 * and smelt.
 */
public class FurnaceBlock extends BaseEntityBlock {
    public FurnaceBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61443_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.f_61443_); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new FurnaceBlockEntity(pos, state); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MenuProvider menu) player.m_5893_(menu);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState now, boolean moving) {
        // Only the items are dropped here, while the game's furnace also releases the experience
        // stored for its finished recipes.
        if (!state.m_60713_(now.m_60734_()) && level.m_7702_(pos) instanceof FurnaceBlockEntity furnace) Containers.m_19002_(level, pos, furnace);
        super.m_6810_(state, level, pos, now, moving);
    }
}
