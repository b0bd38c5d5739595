// Stand-in for Forge 47's LivingKnockBackEvent (not the real Forge): cancelled, there is no knockback.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingKnockBackEvent extends LivingEvent {
    public LivingKnockBackEvent(LivingEntity entity) {
        super(entity);
    }
}
