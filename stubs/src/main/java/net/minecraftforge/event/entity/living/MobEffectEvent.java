// Stand-in for Forge 47's MobEffectEvent (not the real Forge).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
    public MobEffectEvent(LivingEntity entity) {
        super(entity);
    }

    /** Result DENY: the effect is not applied. */
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity) {
            super(entity);
        }
    }
}
