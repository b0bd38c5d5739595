// Stand-in for Minecraft 1.20.1's Guardian (not the real game): no laser AI; the host says what its laser is on.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Guardian extends Mob {
    private LivingEntity activeAttackTarget;

    public Guardian(EntityType<? extends Guardian> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_32856_() {
        return activeAttackTarget;
    }

    /**
     * Set directly here; Minecraft sets it by entity id.
     */
    public void setActiveAttackTarget(LivingEntity target) {
        activeAttackTarget = target;
    }
}
