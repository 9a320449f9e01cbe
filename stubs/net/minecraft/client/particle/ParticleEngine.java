// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: holds the live particles and ticks them.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    /** add */
    public void m_107344_(Particle particle) { particles.add(particle); }

    /** tick: ticks each particle and drops those no longer alive */
    public void m_107388_() {
        for (Particle particle : particles) particle.m_5989_();
        particles.removeIf(particle -> !particle.m_107276_());
    }
}
