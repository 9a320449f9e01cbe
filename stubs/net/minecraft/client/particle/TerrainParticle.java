// Stand-in for Minecraft's net.minecraft.client.particle.TerrainParticle (a falling fragment of a block).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends SingleQuadParticle {
    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state) {
        super(level, x, y, z, xd, yd, zd);
        f_107226_ = 1.0F;
        f_107663_ /= 2.0F;
    }
}
