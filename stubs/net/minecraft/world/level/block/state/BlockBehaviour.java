// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: block behaviour, its builder and its states.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { this.f_60439_ = properties; }

    /** getFluidState */
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }

    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Gives null when the block has no collision, where Minecraft gives an empty shape; the
        // state methods below check for null.
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : null;
    }

    /** isRandomlyTicking */
    public boolean m_6724_(BlockState state) { return f_60439_.isRandomlyTicking; }

    /** randomTick */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    /** onPlace */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {}

    /** onRemove: a block entity goes when its block does */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState now, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(now.m_60734_())) level.m_46747_(pos);
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** canSurvive */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** updateShape: the state after a neighbour changed */
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** defaultDestroyTime */
    public float m_155943_() { return f_60439_.destroyTime; }

    /** A block state predicate taking the level and position. */
    @FunctionalInterface
    public interface StatePredicate { boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos); }

    /** A block state predicate with one more argument. */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> { boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A arg); }

    public static class Properties {
        // Only what is read here is kept; the other setters take their value and drop it.
        boolean hasCollision = true;
        float destroyTime;
        boolean isRandomlyTicking;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;

        private Properties() {}

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** mapColor */
        public Properties m_284180_(MapColor c) { return this; }
        /** noCollission */
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        /** noOcclusion */
        public Properties m_60955_() { canOcclude = false; return this; }
        /** sound */
        public Properties m_60918_(SoundType s) { return this; }
        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> f) { return this; }
        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroy, float resistance) { destroyTime = destroy; return this; }
        /** strength(both) */
        public Properties m_60978_(float f) { return m_60913_(f, f); }
        /** instabreak */
        public Properties m_60966_() { return m_60978_(0); }
        /** randomTicks */
        public Properties m_60977_() { isRandomlyTicking = true; return this; }
        /** requiresCorrectToolForDrops */
        public Properties m_60999_() { return this; }
        /** noLootTable */
        public Properties m_222994_() { return this; }
        /** pushReaction */
        public Properties m_278166_(PushReaction r) { return this; }
        /** replaceable */
        public Properties m_280170_() { replaceable = true; return this; }
        /** air */
        public Properties m_60996_() { isAir = true; return this; }
        /** emissiveRendering */
        public Properties m_60991_(StatePredicate p) { return this; }
        /** isValidSpawn */
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        private Properties props() { return f_61112_.f_60439_; }

        /** getBlock */
        public Block m_60734_() { return f_61112_; }
        /** is(block) */
        public boolean m_60713_(Block block) { return f_61112_ == block; }
        /** is(tag) */
        public boolean m_204336_(TagKey<Block> tag) { return f_61112_.tags().contains(tag); }
        /** isAir */
        public boolean m_60795_() { return props().isAir; }
        /** getFluidState */
        public FluidState m_60819_() { return f_61112_.m_5888_(self()); }
        /** canBeReplaced */
        public boolean m_247087_() { return props().replaceable; }
        /** getDestroySpeed (negative: unbreakable) */
        public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }
        /** canOcclude */
        public boolean m_60815_() { return props().canOcclude; }
        /** hasBlockEntity */
        public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }
        /** getShape */
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return f_61112_.m_5940_(self(), level, pos, CollisionContext.m_82749_()); }
        /** getCollisionShape (null when there is none) */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.m_5939_(self(), level, pos, CollisionContext.m_82749_()); }
        /** isCollisionShapeFullBlock */
        public boolean m_60838_(BlockGetter level, BlockPos pos) { return full(m_60812_(level, pos)); }
        /** isRedstoneConductor: a solid full cube */
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return props().canOcclude && m_60838_(level, pos); }
        /** isFaceSturdy */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            VoxelShape s = m_60812_(level, pos);
            if (s == null) return false;
            AABB b = s.m_83215_();
            // Only the bounding box is tested, so a shape with gaps whose box reaches the face
            // counts as sturdy; Minecraft tests the face's outline itself.
            return switch (face) {
                case UP -> b.f_82292_ >= 1 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                case DOWN -> b.f_82289_ <= 0 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                default -> full(s);
            };
        }
        /** blocksMotion */
        public boolean m_280555_() { return !m_60795_() && props().hasCollision; }
        /** isRandomlyTicking */
        public boolean m_60823_() { return f_61112_.m_6724_(self()); }
        /** randomTick */
        public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213898_(self(), level, pos, random); }
        /** onPlace */
        public void m_60696_(Level level, BlockPos pos, BlockState old, boolean moving) { f_61112_.m_6807_(self(), level, pos, old, moving); }
        /** onRemove */
        public void m_60753_(Level level, BlockPos pos, BlockState now, boolean moving) { f_61112_.m_6810_(self(), level, pos, now, moving); }
        /** use */
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(self(), level, hit.m_82425_(), player, hand, hit);
        }
        /** updateShape */
        public BlockState m_60728_(Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
            return f_61112_.m_7417_(self(), dir, neighbour, level, pos, neighbourPos);
        }
        private static boolean full(VoxelShape s) {
            if (s == null) return false;
            AABB b = s.m_83215_();
            // Full here means the bounding box spans the unit cube; Minecraft compares the shape
            // itself with a full block, so a stair-like shape whose box spans the cube is full
            // here but not there.
            return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
        }

        protected abstract BlockState self();
    }
}
