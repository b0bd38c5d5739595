/*
 * Strengthens endermen on the server when the enderman feature flag is on. When an enderman first
 * joins a level, its attribute base value is set from config, and a persistent tag makes that
 * happen only once. Damage it takes is scaled by config, with a per-hit cap inside Level.f_46430_.
 * When one dies in that level, nearby untagged endermen store the killer's UUID and target it.
 * Their later hits on that same entity gain extra damage.
 */
package com.jallemex.event;

import com.jallemex.JalleMexMod;
import com.jallemex.config.JalleMexConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "boss_enhancement")
public class EndermanHealthHandler {

    /**
     * Persistent flag set on first join, so reloading an enderman does not reapply the base value.
     */
    private static final String TAG_HP_SET = "boss_enhancement:hp_set";
    /**
     * Holds the UUID of the entity an enderman was set on by a nearby death; onHurtEnrage reads it
     * and onDeath's scan skips endermen that have it.
     */
    private static final String TAG_ENRAGE_TARGET = "boss_enhancement:enrage_target";

    /**
     * Lowest priority, so this runs after other join listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof EnderMan enderman)) return;
        if (!JalleMexConfig.INSTANCE.enableEndermanEnhancement.get()) return;

        // Only apply the base health once per entity
        if (enderman.getPersistentData().m_128471_(TAG_HP_SET)) return;
        // The flag is written before the attribute change, so any later join event for this entity
        // returns at the check above.
        enderman.getPersistentData().m_128379_(TAG_HP_SET, true);

        enderman.m_21051_(Attributes.f_22276_).m_22100_(
                JalleMexConfig.INSTANCE.endermanBaseHealth.get());
        // Calls m_21153_ with m_21233_() right after the base value is set, so the new value takes
        // effect at once.
        enderman.m_21153_(enderman.m_21233_());
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof EnderMan enderman)) return;
        if (!JalleMexConfig.INSTANCE.enableEndermanEnhancement.get()) return;

        // Scales the amount by a factor chosen by dimension. For example, 10 damage with an End
        // reduction of 0.5 becomes 5. If m_21233_() is 40 and the cap is 0.1, the cap is 4, so 4
        // is applied.
        float damage = event.getAmount();
        boolean inEnd = enderman.m_9236_().m_46472_() == Level.f_46430_;

        if (inEnd) {
            damage *= JalleMexConfig.INSTANCE.endermanEndDamageReduction.get().floatValue();
            // Cap a single hit to a fraction of max health
            float cap = (float) (enderman.m_21233_() * JalleMexConfig.INSTANCE.endermanEndDamageCap.get());
            if (damage > cap) {
                damage = cap;
            }
        } else {
            damage *= JalleMexConfig.INSTANCE.endermanNormalDamageReduction.get().floatValue();
        }

        // A floor of 0.01 keeps the event's amount positive even when a reduction factor of 0
        // makes it 0.
        event.setAmount(Math.max(damage, 0.01f));
    }

    @SubscribeEvent
    public static void onHurtEnrage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!JalleMexConfig.INSTANCE.enableEndermanEnhancement.get()) return;

        // Applies only when the damage comes from an enderman whose stored UUID matches the hurt
        // entity, so attacks on anyone else are unchanged.
        if (!(event.getSource().m_7639_() instanceof EnderMan enderman)) return;
        if (!enderman.getPersistentData().m_128441_(TAG_ENRAGE_TARGET)) return;
        if (!event.getEntity().m_20148_().equals(enderman.getPersistentData().m_128342_(TAG_ENRAGE_TARGET))) return;

        // The bonus scales with the victim's m_21233_(), not with the hit. For example, 20 times a
        // factor of 0.25 adds 5.
        float extra = (float) (event.getEntity().m_21233_() * JalleMexConfig.INSTANCE.endermanEnragedExtraDamage.get());
        event.setAmount(event.getAmount() + extra);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!JalleMexConfig.INSTANCE.enableEndermanEnhancement.get()) return;
        if (!(event.getEntity() instanceof EnderMan deadEnderman)) return;

        if (!(deadEnderman.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (serverLevel.m_46472_() != Level.f_46430_) return;
        if (!JalleMexConfig.INSTANCE.endermanEnrageNearbyEndermen.get()) return;

        // Uses m_21188_() first, then falls back to the damage source's m_7639_() when that is a
        // LivingEntity.
        LivingEntity attacker = deadEnderman.m_21188_();

        if (attacker == null) {
            if (event.getSource().m_7639_() instanceof LivingEntity living) {
                attacker = living;
            }
        }

        if (attacker == null || !attacker.m_6084_()) return;

        AABB box = deadEnderman.m_20191_().m_82400_(JalleMexConfig.INSTANCE.endermanEnrageRadius.get());

        int enraged = 0;
        // The filter excludes the dead enderman and endermen already holding a target, so the
        // first target recorded is kept.
        for (EnderMan other : serverLevel.m_6443_(EnderMan.class, box,
                e -> e != deadEnderman && e.m_6084_() && !e.getPersistentData().m_128441_(TAG_ENRAGE_TARGET))) {
            other.getPersistentData().m_128362_(TAG_ENRAGE_TARGET, attacker.m_20148_());
            other.m_6710_(attacker);
            enraged++;
            // The count is checked after enraging, so one enderman is enraged even if
            // endermanMaxEnraged is 0. With a max of 3, the loop stops after the third.
            if (enraged >= JalleMexConfig.INSTANCE.endermanMaxEnraged.get()) break;
        }
        if (enraged > 0) {
            JalleMexMod.LOGGER.debug("[JalleMex] 末影人死亡，激怒 {} 只同类", enraged);
        }
    }
}
