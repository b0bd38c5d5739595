/*
 * Caps a single hit on a boss at a share of its maximum health, then opens a short window during
 * which further damage from LivingHurtEvent is set to zero. The two public overloads feed
 * boss-specific persistent-data keys and config values into one shared routine. Each window is
 * stored on the entity as an end game time under a key, so it survives across events and ticks.
 * Only LivingHurtEvent and LivingDamageEvent amounts are read or written; for any other event the
 * damage reads as 0 and nothing is changed.
 */
package com.jallemex.event;

import com.jallemex.config.JalleMexConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.Event;

final class BossDamageCapHelper
{
    /**
     * Each key stores the game time at which its window ends. The dragon invincibility key is the
     * same string the dragon handler writes at half health, so that window also zeroes hurt damage
     * here.
     */
    private static final String TAG_WITHER_DAMAGE_CAP_UNTIL = "boss_enhancement:wither_damage_cap_until";
    private static final String TAG_DRAGON_DAMAGE_CAP_UNTIL = "boss_enhancement:dragon_damage_cap_until";
    private static final String TAG_WITHER_INVINCIBLE_UNTIL = "boss_enhancement:wither_invincible_until";
    private static final String TAG_DRAGON_INVINCIBLE_UNTIL = "boss_enhancement:dragon_invincible_until";

    private BossDamageCapHelper()
    {
    }

    /**
     * Returns true when the event's damage was zeroed or capped, false when it was left alone.
     */
    static boolean apply(WitherBoss wither, Event event)
    {
        return applyBoss(
                wither,
                event,
                TAG_WITHER_DAMAGE_CAP_UNTIL,
                TAG_WITHER_INVINCIBLE_UNTIL,
                JalleMexConfig.INSTANCE.witherDamageCapEnabled.get(),
                JalleMexConfig.INSTANCE.witherDamageCapRatio.get().floatValue(),
                JalleMexConfig.INSTANCE.witherDamageCapInvincibleTicks.get()
        );
    }

    static boolean apply(EnderDragon dragon, Event event)
    {
        return applyBoss(
                dragon,
                event,
                TAG_DRAGON_DAMAGE_CAP_UNTIL,
                TAG_DRAGON_INVINCIBLE_UNTIL,
                JalleMexConfig.INSTANCE.dragonDamageCapEnabled.get(),
                JalleMexConfig.INSTANCE.dragonDamageCapRatio.get().floatValue(),
                JalleMexConfig.INSTANCE.dragonDamageCapInvincibleTicks.get()
        );
    }

    private static boolean applyBoss(
            LivingEntity entity,
            Event event,
            String capUntilKey,
            String invincibleUntilKey,
            boolean enabled,
            float ratio,
            int invincibleTicks
    )
    {
        // Nothing is read or written when the level's m_5776_ is true.
        if (entity.m_9236_().m_5776_())
        {
            return false;
        }

        long gameTime = entity.m_9236_().m_46467_();
        // The window checks run before the enabled flags, so a window that is already open keeps
        // zeroing damage even after the feature is turned off. They apply only to LivingHurtEvent,
        // so the LivingDamageEvent for the hit that opened a window is not zeroed.
        if (event instanceof LivingHurtEvent && isInInvincibleWindow(entity, invincibleUntilKey, gameTime))
        {
            clearDamage(event);
            return true;
        }

        if (event instanceof LivingHurtEvent && isInDamageCapWindow(entity, capUntilKey, gameTime))
        {
            clearDamage(event);
            return true;
        }

        // When disabled, no new window can be opened.
        if (!enabled || !JalleMexConfig.INSTANCE.enableBossImmunityTweaks.get())
        {
            return false;
        }

        float amount = getDamage(event);
        // The cap never drops below 1. Example: max health 200 and ratio 0.1 give a cap of 20;
        // with ratio 0 the cap is 1.
        float cap = Math.max(1.0F, entity.m_21233_() * ratio);
        // A hit exactly equal to the cap passes unchanged and opens no window.
        if (amount <= cap)
        {
            return false;
        }

        enterDamageCapState(entity, event, capUntilKey, invincibleUntilKey, gameTime, invincibleTicks, cap);
        return true;
    }

    private static boolean isInInvincibleWindow(LivingEntity entity, String invincibleUntilKey, long gameTime)
    {
        return entity.getPersistentData().m_128454_(invincibleUntilKey) > gameTime;
    }

    private static boolean isInDamageCapWindow(LivingEntity entity, String capUntilKey, long gameTime)
    {
        return entity.getPersistentData().m_128454_(capUntilKey) > gameTime;
    }

    private static void enterDamageCapState(
            LivingEntity entity,
            Event event,
            String capUntilKey,
            String invincibleUntilKey,
            long gameTime,
            int invincibleTicks,
            float cap
    )
    {
        setDamage(event, cap);
        // The window lasts at least one tick even when the configured tick count is zero or
        // negative. Example: game time 1000 and 20 ticks give an end time of 1020, so hurt damage
        // is zeroed through time 1019.
        long until = gameTime + Math.max(1, invincibleTicks);
        entity.getPersistentData().m_128356_(capUntilKey, until);
        entity.getPersistentData().m_128356_(invincibleUntilKey, until);
        // Only raises f_19802_ and never lowers it.
        entity.f_19802_ = Math.max(entity.f_19802_, Math.max(1, invincibleTicks));
    }

    private static void clearDamage(Event event)
    {
        setDamage(event, 0.0F);
    }

    private static float getDamage(Event event)
    {
        if (event instanceof LivingHurtEvent hurt)
        {
            return hurt.getAmount();
        }
        if (event instanceof LivingDamageEvent damage)
        {
            return damage.getAmount();
        }
        // For any other event type the amount reads as 0, which is never above the cap of at least
        // 1.
        return 0.0F;
    }

    private static void setDamage(Event event, float amount)
    {
        // These are separate ifs rather than else-if, but an event only matches the one type it
        // is.
        if (event instanceof LivingHurtEvent hurt)
        {
            hurt.setAmount(amount);
        }
        if (event instanceof LivingDamageEvent damage)
        {
            damage.setAmount(amount);
        }
    }
}
