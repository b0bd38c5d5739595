// Stand-in for Minecraft 1.20.1's EnderDragon (not the real game): its phase is what the host sets.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    public static class EnderDragonPhaseManager {
        /**
         * The phase changes only through setPhase; the real dragon's AI moves through phases on
         * its own.
         */
        private EnderDragonPhase phase = EnderDragonPhase.HOLDING_PATTERN;

        public DragonPhaseInstance m_31415_() {
            EnderDragonPhase current = phase;
            return () -> current;
        }

        public void setPhase(EnderDragonPhase phase) {
            this.phase = phase;
        }
    }

    private final EnderDragonPhaseManager phaseManager = new EnderDragonPhaseManager();

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    public EnderDragonPhaseManager m_31157_() {
        return phaseManager;
    }
}
