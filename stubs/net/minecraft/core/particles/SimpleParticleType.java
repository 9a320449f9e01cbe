// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle kind by id.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String id;

    SimpleParticleType(String id) { this.id = id; }

    @Override
    public String toString() { return id; }
}
