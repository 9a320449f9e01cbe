// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType, members by their SRG names.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    /** FURNACE */
    public static final BlockEntityType<FurnaceBlockEntity> f_58917_ = register("furnace", Builder.m_155273_(FurnaceBlockEntity::new, Blocks.f_50094_));
    /** CHEST */
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = register("chest", Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_));

    private final BlockEntitySupplier<? extends T> factory;

    /**
     * Takes only the factory; Minecraft's constructor also takes the set of valid blocks and a
     * data fixer type.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory) { this.factory = factory; }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Builder<T> builder) {
        return Registry.m_122965_(BuiltInRegistries.f_257049_, id, builder.m_58966_(null));
    }

    /** create */
    @Nullable
    public T m_155264_(BlockPos pos, BlockState state) { return factory.m_155267_(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;

        private Builder(BlockEntitySupplier<? extends T> factory) { this.factory = factory; }

        /** of (nothing here checks which blocks it may stand at) */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory);
        }

        /** build (the data fixer type is unused here) */
        public BlockEntityType<T> m_58966_(@Nullable Object dataFixerType) { return new BlockEntityType<>(factory); }
    }
}
