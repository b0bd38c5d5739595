// Stand-in for Minecraft 1.20.1's ServerLevel (not the real game): keeps the particles it is asked to send.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public record Particles(ParticleTypes.SimpleParticleType type, double x, double y, double z, int count) {}

    public final List<Particles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
    }

    /** Returns how many players would see them. */
    public int m_8767_(ParticleTypes.SimpleParticleType type, double x, double y, double z, int count,
                       double xOffset, double yOffset, double zOffset, double speed) {
        // Offsets and speed are ignored, and every player in the level is counted whatever the
        // distance, where the real level counts only players close enough to receive the
        // particles.
        particles.add(new Particles(type, x, y, z, count));
        return m_6907_().size();
    }

    public Entity m_8791_(UUID uuid) {
        return entities.stream().filter(entity -> entity.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }
}
