// Stand-in for Minecraft 1.20.1's EnderDragonPhase (not the real game).
package net.minecraft.world.entity.boss.enderdragon.phases;

public record EnderDragonPhase(String name) {
    public static final EnderDragonPhase HOLDING_PATTERN = new EnderDragonPhase("HoldingPattern");
    public static final EnderDragonPhase f_31379_ = new EnderDragonPhase("LandingApproach");
    public static final EnderDragonPhase f_31380_ = new EnderDragonPhase("Landing");
}
