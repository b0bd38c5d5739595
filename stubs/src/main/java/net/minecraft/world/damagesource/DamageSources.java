// Stand-in for Minecraft 1.20.1's DamageSources (not the real game).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269374_(Entity entity) {
        return new DamageSource(DamageTypes.f_268440_, entity, entity);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource generic() {
        return new DamageSource(DamageTypes.GENERIC, null, null);
    }
}
