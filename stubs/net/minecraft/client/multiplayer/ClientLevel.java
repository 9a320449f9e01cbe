// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the level as the client sees it.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final ClientChunkCache chunks;
    private final DimensionSpecialEffects effects = new DimensionSpecialEffects.OverworldEffects();

    /** For the host: the client's view of a level whose loaded chunks are those of serverChunks. */
    public ClientLevel(ResourceKey<Level> dimension, int minY, int height, RegistryAccess registryAccess, ChunkSource serverChunks) {
        super(dimension, true, minY, height, registryAccess);
        this.chunks = new ClientChunkCache(serverChunks);
    }

    @Override
    public ClientChunkCache m_7726_() { return chunks; }

    /** getBlockState: air where the client holds no chunk */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) ? super.m_8055_(pos) : Blocks.f_50016_.m_49966_();
    }

    /** effects: the sky look of the level */
    public DimensionSpecialEffects m_104583_() { return effects; }

    /** getTimeOfDay: 0 at noon, 0.5 at midnight, with the sun lingering near noon and midnight */
    public float m_46942_(float partialTick) {
        double day = m_46468_() / 24000.0 - 0.25;
        day -= Math.floor(day);
        double lag = 0.5 - Math.cos(day * Math.PI) / 2.0;
        return (float) (day * 2.0 + lag) / 3.0F;
    }

    /** getSunAngle: the time of day as an angle, radians */
    public float m_46490_(float partialTick) { return m_46942_(partialTick) * (float) (Math.PI * 2); }

    /** getSkyColor: the plains sky (0x78A7FF) darkened by night */
    public Vec3 m_171660_(Vec3 pos, float partialTick) {
        return new Vec3(0x78 / 255.0, 0xA7 / 255.0, 1.0).m_82490_(daylight(partialTick));
    }

    /** getCloudColor: white darkened by night, never quite black */
    public Vec3 m_104808_(float partialTick) {
        float light = daylight(partialTick);
        return new Vec3(light * 0.9F + 0.1F, light * 0.9F + 0.1F, light * 0.85F + 0.15F);
    }

    /** Daylight from the sun's angle: 1 by day, 0 by night, blended around dawn and dusk. */
    private float daylight(float partialTick) {
        return Mth.m_14036_(Mth.m_14089_(m_46490_(partialTick)) * 2.0F + 0.5F, 0.0F, 1.0F);
    }

    /** addParticle: nothing is drawn */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** playLocalSound: heard on this client only */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, false,
                SoundInstance.Attenuation.LINEAR, x, y, z));
    }

    /** setGameTime: as the server tells it */
    public void m_104637_(long time) { gameTime = time; }

    /** setDayTime: as the server tells it */
    public void m_104746_(long time) { dayTime = time; }

    /** For the host: one tick of the level's clock. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }
}
