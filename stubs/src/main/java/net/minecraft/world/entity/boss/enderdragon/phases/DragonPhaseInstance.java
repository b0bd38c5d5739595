// Stand-in for Minecraft 1.20.1's DragonPhaseInstance (not the real game).
package net.minecraft.world.entity.boss.enderdragon.phases;

public interface DragonPhaseInstance {
    EnderDragonPhase m_7309_();
}
