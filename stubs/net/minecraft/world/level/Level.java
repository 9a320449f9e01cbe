// Stand-in for Minecraft's net.minecraft.world.level.Level: blocks in chunks, entities, time, sounds; members by SRG names.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor, AutoCloseable {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    private final RegistryAccess registryAccess;
    protected final RandomSource f_46441_ = RandomSource.m_216327_();
    protected long gameTime;
    protected long dayTime;
    protected final List<Entity> entities = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private int shapeUpdateDepth;

    /** A sound played in this level, kept until taken by {@link #takeSounds}. */
    public record Sound(@Nullable Player except, double x, double y, double z, SoundEvent event, SoundSource source,
                        float volume, float pitch) {}

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
        this.registryAccess = registryAccess;
    }

    /** getChunkSource */
    public abstract ChunkSource m_7726_();

    /** getServer (null on a client) */
    @Nullable
    public MinecraftServer m_7654_() { return null; }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return registryAccess; }

    @Override
    public int m_141937_() { return minY; }

    @Override
    public int m_141928_() { return height; }

    /** getRandom */
    public RandomSource m_213780_() { return f_46441_; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    /** getChunk(x, z): loads (or makes) it when needed */
    public LevelChunk m_6325_(int chunkX, int chunkZ) { return m_7726_().m_62227_(chunkX, chunkZ, true); }

    /** getChunkAt(pos) */
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** hasChunk */
    public boolean m_7232_(int chunkX, int chunkZ) { return m_7726_().m_7131_(chunkX, chunkZ) != null; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // The game returns void air above or below the build range; this gives plain air.
        if (m_151562_(pos.m_123342_())) return Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** getBlockEntity */
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return m_151562_(pos.m_123342_()) ? null : m_46745_(pos).m_7702_(pos);
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) { m_46745_(pos).m_8114_(pos); }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = m_7726_().m_7131_(x >> 4, z >> 4);
        return chunk == null ? m_141937_() : chunk.m_5885_(type, x & 15, z & 15) + 1;
    }

    /** setBlock(pos, state, flags): 1 neighbours, 2 clients, 16 no shape updates */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151562_(pos.m_123342_())) return false;
        BlockState old = m_46745_(pos).m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        // The game also calls neighbourChanged around the block when flag 1 is set, but here only
        // neighbour shape updates are sent, and flag 2 has no effect.
        if ((flags & 16) == 0 && shapeUpdateDepth < 512) {
            shapeUpdateDepth++;
            try {
                for (Direction d : Direction.values()) {
                    BlockPos n = new BlockPos(pos.m_123341_() + d.m_122429_(), pos.m_123342_() + d.m_122430_(), pos.m_123343_() + d.m_122431_());
                    if (m_151562_(n.m_123342_()) || !m_7232_(n.m_123341_() >> 4, n.m_123343_() >> 4)) continue;
                    BlockState there = m_8055_(n);
                    BlockState updated = there.m_60728_(opposite(d), state, this, n, pos);
                    if (updated != there) m_7731_(n, updated, flags & ~1);
                }
            } finally {
                shapeUpdateDepth--;
            }
        }
        return true;
    }

    private static Direction opposite(Direction d) {
        return switch (d) {
            case DOWN -> Direction.UP; case UP -> Direction.DOWN; case NORTH -> Direction.SOUTH;
            case SOUTH -> Direction.NORTH; case WEST -> Direction.EAST; case EAST -> Direction.WEST;
        };
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        // Drops one of the block's own item instead of rolling its loot table, and plays no break
        // particles or sound, unlike the game's destroyBlock.
        if (drop) Block.m_49840_(this, pos, new net.minecraft.world.item.ItemStack(state.m_60734_()));
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    /** scheduleTick(pos, fluid, delay) */
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {}

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        entity.m_284535_(this);
        entities.add(entity);
        return true;
    }

    /** All entities in this level, the living and the removed not yet dropped. */
    public List<Entity> entities() { return entities; }

    /** getEntities(except, box, filter) */
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        // Scans a copy of every entity in the level, where the game looks up only the entity
        // sections near the box.
        for (Entity e : List.copyOf(entities))
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }

    /** getEntitiesOfClass(class, box, filter) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    /** getEntitiesOfClass(class, box) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !e.m_213877_()); }

    /** playSound(except, x, y, z, sound, source, volume, pitch): kept for whoever listens */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The game sends the sound to nearby clients; here it is only queued until takeSounds
        // collects it.
        synchronized (sounds) { sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch)); }
    }

    /** playSound(except, pos, sound, source, volume, pitch): at the block's centre */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** The sounds played since the last call, oldest first. */
    public List<Sound> takeSounds() {
        synchronized (sounds) {
            List<Sound> out = List.copyOf(sounds);
            sounds.clear();
            return out;
        }
    }

    /** clip: the first block (or fluid) face the ray meets, or a miss at its end */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to;
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = floor(from.f_82479_), y = floor(from.f_82480_), z = floor(from.f_82481_);
        int ex = floor(to.f_82479_), ey = floor(to.f_82480_), ez = floor(to.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(from.f_82479_) : frac(from.f_82479_));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(from.f_82480_) : frac(from.f_82480_));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(from.f_82481_) : frac(from.f_82481_));
        // The game walks blocks with no step cap, tests each box of a shape, takes the nearer of
        // block and fluid hits and reports the face struck. Here the walk stops after 4096 blocks,
        // a fluid counts only where there is no block shape, the shape's overall bounds are used
        // instead of its separate boxes, and no face is reported.
        for (int steps = 0; steps < 4096; steps++) {
            BlockHitResult hit = hitIn(ctx, new BlockPos(x, y, z), dx, dy, dz);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return BlockHitResult.m_82426_(to, BlockPos.m_274446_(to));
    }

    @Nullable
    private BlockHitResult hitIn(ClipContext ctx, BlockPos pos, double dx, double dy, double dz) {
        if (m_151562_(pos.m_123342_()) || !m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) return null;
        BlockState state = m_8055_(pos);
        VoxelShape shape = ctx.block == ClipContext.Block.COLLIDER ? state.m_60812_(this, pos) : state.m_60795_() ? null : state.m_60808_(this, pos);
        FluidState fluid = state.m_60819_();
        if (shape == null && (ctx.fluid == ClipContext.Fluid.ANY && !fluid.m_76178_() || ctx.fluid == ClipContext.Fluid.SOURCE_ONLY && fluid.m_76170_()))
            shape = net.minecraft.world.phys.shapes.Shapes.m_83144_();
        if (shape == null) return null;
        AABB b = shape.m_83215_().m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        Vec3 o = ctx.from;
        double tMin = 0, tMax = 1;
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        double[] org = {o.f_82479_, o.f_82480_, o.f_82481_}, dir = {dx, dy, dz};
        for (int a = 0; a < 3; a++) {
            if (Math.abs(dir[a]) < 1e-12) {
                if (org[a] < lo[a] || org[a] > hi[a]) return null;
                continue;
            }
            double t1 = (lo[a] - org[a]) / dir[a], t2 = (hi[a] - org[a]) / dir[a];
            if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
            tMin = Math.max(tMin, t1);
            tMax = Math.min(tMax, t2);
            if (tMin > tMax) return null;
        }
        return new BlockHitResult(new Vec3(o.f_82479_ + dx * tMin, o.f_82480_ + dy * tMin, o.f_82481_ + dz * tMin), pos);
    }

    private static int floor(double d) { return (int) Math.floor(d); }

    private static double frac(double d) { return d - Math.floor(d); }

    /**
     * The game's close shuts its chunk source; this one does nothing.
     */
    @Override
    public void close() {}
}
