// Stand-in for Minecraft 1.20.1's ParticleTypes (not the real game).
package net.minecraft.core.particles;

public class ParticleTypes {
    public record SimpleParticleType(String name) {}

    public static final SimpleParticleType f_123799_ = new SimpleParticleType("dragon_breath");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("explosion");
}
