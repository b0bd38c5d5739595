/*
 * Adds extra Ender Dragon behaviour on Forge events, all stored per dragon in persistent data and
 * turned on by config flags. On joining a level, a dragon gets its cooldown counters once. Each
 * tick these counters count down and trigger effects, a half-health phase is checked, and the
 * dragon is teleported back if it strays. Hurt and damage events go through BossDamageCapHelper,
 * and a half-health multiplier is applied after it. Attack, effect, knockback and death events add
 * a counter effect, debuff denial, knockback cancelling and death shulkers.
 */
package com.jallemex.event;

import com.jallemex.JalleMexMod;
import com.jallemex.config.JalleMexConfig;

import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "boss_enhancement")
public class EnderDragonHandler
{
    private static final Random RANDOM = new Random();
    private static final String TAG_PROCESSED = "boss_enhancement:dragon_processed";
    private static final String TAG_CRYSTAL_COOLDOWN = "boss_enhancement:dragon_crystal_cd";
    private static final String TAG_ATTACK_COOLDOWN = "boss_enhancement:dragon_attack_cd";
    private static final String TAG_BOMB_COOLDOWN = "boss_enhancement:dragon_bomb_cd";
    private static final String TAG_HALF_HEALTH = "boss_enhancement:dragon_half_health";
    private static final String TAG_INVINCIBLE_UNTIL = "boss_enhancement:dragon_invincible_until";
    private static final String TAG_DAMAGE_CAP_UNTIL = "boss_enhancement:dragon_damage_cap_until";
    private static final String TAG_DEAD_SPAWNED = "boss_enhancement:dragon_dead_spawned";

    /**
     * Runs at LOWEST priority, so other listeners see the dragon join first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onEntityJoin(EntityJoinLevelEvent event)
    {
        if (event.getLevel().m_5776_())
        {
            return;
        }
        if (!(event.getEntity() instanceof EnderDragon dragon))
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }
        // The processed flag stops the cooldowns from being reset each time the same dragon joins
        // a level again, for example after reloading.
        if (!dragon.getPersistentData().m_128471_(TAG_PROCESSED))
        {
            dragon.getPersistentData().m_128379_(TAG_PROCESSED, true);
            dragon.getPersistentData().m_128405_(
                    TAG_CRYSTAL_COOLDOWN,
                    JalleMexConfig.INSTANCE.dragonAreaCrystalCooldown.get()
            );
            dragon.getPersistentData().m_128405_(
                    TAG_ATTACK_COOLDOWN,
                    JalleMexConfig.INSTANCE.dragonAttackCounterCooldown.get()
            );
            dragon.getPersistentData().m_128405_(
                    TAG_BOMB_COOLDOWN,
                    JalleMexConfig.INSTANCE.dragonStrafeBombCooldown.get()
            );
        }
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event)
    {
        if (!(event.getEntity() instanceof EnderDragon dragon))
        {
            return;
        }
        if (dragon.m_9236_().m_5776_())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }

        // Only applies in the level whose key equals Level.f_46430_.
        if (JalleMexConfig.INSTANCE.dragonHomeTeleportEnabled.get()
                && dragon.m_9236_().m_46472_() == Level.f_46430_)
        {
            double range = JalleMexConfig.INSTANCE.dragonHomeRange.get();
            double dx = dragon.m_20185_();
            double dz = dragon.m_20189_();
            // Compares squared horizontal distance from x=0, z=0 with the squared range to avoid a
            // square root. Example: range 150 and a dragon at x=120, z=100 give 24400 > 22500, so
            // it is moved to (0, 128, 0).
            if (dx * dx + dz * dz > range * range)
            {
                dragon.m_6021_(0.0D, 128.0D, 0.0D);
                JalleMexMod.LOGGER.info("[JalleMex] 末影龙远离主岛，已传送回中心");
            }
        }

        // Each tick lowers the counter by one; at 0 the effect fires and the counter resets. With
        // cooldown N the effect fires once every N+1 ticks.
        if (JalleMexConfig.INSTANCE.dragonAreaCrystalEnabled.get())
        {
            int cd = dragon.getPersistentData().m_128451_(TAG_CRYSTAL_COOLDOWN);
            if (cd > 0)
            {
                dragon.getPersistentData().m_128405_(TAG_CRYSTAL_COOLDOWN, cd - 1);
            }
            else
            {
                spawnAreaCrystals(dragon);
                dragon.getPersistentData().m_128405_(
                        TAG_CRYSTAL_COOLDOWN,
                        JalleMexConfig.INSTANCE.dragonAreaCrystalCooldown.get()
                );
            }
        }

        if (JalleMexConfig.INSTANCE.dragonStrafeBombEnabled.get())
        {
            int cd = dragon.getPersistentData().m_128451_(TAG_BOMB_COOLDOWN);
            if (cd > 0)
            {
                dragon.getPersistentData().m_128405_(TAG_BOMB_COOLDOWN, cd - 1);
            }
            else
            {
                spawnNetherStarBomb(dragon);
                dragon.getPersistentData().m_128405_(
                        TAG_BOMB_COOLDOWN,
                        JalleMexConfig.INSTANCE.dragonStrafeBombCooldown.get()
                );
            }
        }

        // The attack counter is only lowered here; it is reset in onLivingAttack when a counter
        // crystal spawns.
        int attackCd = dragon.getPersistentData().m_128451_(TAG_ATTACK_COOLDOWN);
        if (attackCd > 0)
        {
            dragon.getPersistentData().m_128405_(TAG_ATTACK_COOLDOWN, attackCd - 1);
        }

        if (JalleMexConfig.INSTANCE.dragonHalfHealthPhaseEnabled.get())
        {
            handleHalfHealth(dragon);
        }

        if (JalleMexConfig.INSTANCE.dragonLandingFireballEnabled.get())
        {
            checkLandingPhase(dragon);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event)
    {
        if (!(event.getEntity() instanceof EnderDragon dragon))
        {
            return;
        }
        if (dragon.m_9236_().m_5776_())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }

        // Passes zero for the first and third parts and keeps the current f_82480_ value.
        if (JalleMexConfig.INSTANCE.enableBossKnockbackImmunity.get()
                && JalleMexConfig.INSTANCE.dragonKnockbackImmunityEnabled.get())
        {
            dragon.m_20334_(0.0D, dragon.m_20184_().f_82480_, 0.0D);
        }

        // The cap runs before the multiplier, so the multiplied amount can exceed the cap.
        // Example: cap 20, hit 50 gives 20, then multiplier 1.5 gives 30. If the helper zeroed the
        // hit, it stays 0.
        BossDamageCapHelper.apply(dragon, event);

        applyHalfHealthMultiplier(dragon, event);
    }

    /**
     * At LOWEST priority this sees the amount left after other listeners. A hurt amount raised
     * above the cap by the multiplier is capped again here and the windows are restarted; in the
     * example above, 30 becomes 20.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event)
    {
        if (!(event.getEntity() instanceof EnderDragon dragon))
        {
            return;
        }
        if (dragon.m_9236_().m_5776_())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }

        BossDamageCapHelper.apply(dragon, event);
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event)
    {
        if (!(event.getEntity() instanceof EnderDragon dragon))
        {
            return;
        }
        if (dragon.m_9236_().m_5776_())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.dragonAttackCounterEnabled.get())
        {
            return;
        }

        // While the cooldown is above 0, attacks on the dragon trigger nothing.
        int cd = dragon.getPersistentData().m_128451_(TAG_ATTACK_COOLDOWN);
        if (cd > 0)
        {
            return;
        }

        // The cooldown is reset only when the source's m_7639_ is a LivingEntity, so other sources
        // leave it at 0 and the next qualifying attack still triggers.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker)
        {
            spawnFallingCrystal(attacker.m_20182_().m_82520_(0.0D, 20.0D, 0.0D), dragon.m_9236_());
            dragon.getPersistentData().m_128405_(
                    TAG_ATTACK_COOLDOWN,
                    JalleMexConfig.INSTANCE.dragonAttackCounterCooldown.get()
            );
        }
    }

    @SubscribeEvent
    public void onEffectApplicable(MobEffectEvent.Applicable event)
    {
        if (!(event.getEntity() instanceof EnderDragon dragon))
        {
            return;
        }
        if (dragon.m_9236_().m_5776_())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableBossImmunityTweaks.get())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.dragonDebuffImmunityEnabled.get())
        {
            return;
        }
        // Denies every effect, with no check of which effect it is.
        event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public void onKnockBack(LivingKnockBackEvent event)
    {
        // Unlike the other handlers, this one has no m_5776_ check.
        if (!(event.getEntity() instanceof EnderDragon))
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableBossKnockbackImmunity.get())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.dragonKnockbackImmunityEnabled.get())
        {
            return;
        }
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event)
    {
        if (!(event.getEntity() instanceof EnderDragon dragon))
        {
            return;
        }
        if (dragon.m_9236_().m_5776_())
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.enableDragonEnhancement.get())
        {
            return;
        }
        // The flag makes the shulkers spawn only once per dragon, even if the death event fires
        // more than once.
        if (dragon.getPersistentData().m_128471_(TAG_DEAD_SPAWNED))
        {
            return;
        }
        dragon.getPersistentData().m_128379_(TAG_DEAD_SPAWNED, true);

        if (JalleMexConfig.INSTANCE.dragonDeathShulkerEnabled.get())
        {
            spawnDeathShulkers(dragon);
        }
    }

    private void handleHalfHealth(EnderDragon dragon)
    {
        // Triggers at or below half of max health. Example: max 200 triggers at 100 or less.
        if (dragon.m_21223_() > dragon.m_21233_() * 0.5F)
        {
            return;
        }
        if (dragon.getPersistentData().m_128471_(TAG_HALF_HEALTH))
        {
            return;
        }
        // The flag is set before the aggro checks below, so the phase, including its aggro
        // attempt, runs only once even when it returns early for lack of an attacker.
        dragon.getPersistentData().m_128379_(TAG_HALF_HEALTH, true);
        // Written under the same key BossDamageCapHelper reads, so this window zeroes hurt damage
        // through that helper.
        dragon.getPersistentData().m_128356_(
                TAG_INVINCIBLE_UNTIL,
                dragon.m_9236_().m_46467_() + JalleMexConfig.INSTANCE.dragonHalfHealthInvincibleTicks.get()
        );

        if (JalleMexConfig.INSTANCE.dragonHalfHealthEndermanAggroEnabled.get()
                && dragon.m_9236_() instanceof ServerLevel level)
        {
            LivingEntity attacker = dragon.m_21188_();
            if (attacker == null || !attacker.m_6084_())
            {
                return;
            }
            AABB box = dragon.m_20191_().m_82400_(JalleMexConfig.INSTANCE.dragonHalfHealthEndermanAggroRange.get());
            int enraged = 0;
            for (EnderMan enderman : level.m_6443_(EnderMan.class, box, e -> e.m_6084_()))
            {
                enderman.m_6710_(attacker);
                enraged++;
                // The limit is checked after the increment, so at least one enderman is enraged
                // whenever one is found; with a count of 0 or 1 exactly one is.
                if (enraged >= JalleMexConfig.INSTANCE.dragonHalfHealthEndermanAggroCount.get())
                {
                    break;
                }
            }
        }
    }

    private void spawnAreaCrystals(EnderDragon dragon)
    {
        if (!(dragon.m_9236_() instanceof ServerLevel serverLevel))
        {
            return;
        }
        Vec3 dragonPos = dragon.m_20182_();
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                dragon.m_20191_().m_82400_(JalleMexConfig.INSTANCE.dragonAreaCrystalRange.get()),
                entity -> entity != dragon && entity.m_6084_()
        );

        // With no targets in range, three crystals fall around the dragon, spread up to 20 blocks
        // each way on x and z and 20 blocks up.
        if (targets.isEmpty())
        {
            for (int i = 0; i < 3; i++)
            {
                double offsetX = (RANDOM.nextDouble() - 0.5D) * 40.0D;
                double offsetZ = (RANDOM.nextDouble() - 0.5D) * 40.0D;
                spawnFallingCrystal(dragonPos.m_82520_(offsetX, 20.0D, offsetZ), dragon.m_9236_());
            }
            return;
        }

        // At least one crystal per target, spread up to 5 blocks each way around each target and
        // 20 blocks up.
        int perTarget = Math.max(1, JalleMexConfig.INSTANCE.dragonAreaCrystalCount.get());
        for (LivingEntity target : targets)
        {
            for (int i = 0; i < perTarget; i++)
            {
                double offsetX = (RANDOM.nextDouble() - 0.5D) * 10.0D;
                double offsetZ = (RANDOM.nextDouble() - 0.5D) * 10.0D;
                spawnFallingCrystal(target.m_20182_().m_82520_(offsetX, 20.0D, offsetZ), dragon.m_9236_());
            }
        }
    }

    private void checkLandingPhase(EnderDragon dragon)
    {
        if (!(dragon.m_9236_() instanceof ServerLevel level))
        {
            return;
        }

        DragonPhaseInstance phase = dragon.m_31157_().m_31415_();
        // Fires only in the two listed phases and only on ticks where f_19797_ is a multiple of
        // the interval. Example: interval 40 fires at ticks 0, 40, 80 and so on.
        if ((phase.m_7309_() == EnderDragonPhase.f_31380_
                || phase.m_7309_() == EnderDragonPhase.f_31379_)
                && dragon.f_19797_ % JalleMexConfig.INSTANCE.dragonLandingFireballInterval.get() == 0)
        {
            Vec3 pos = dragon.m_20182_();
            int count = JalleMexConfig.INSTANCE.dragonLandingFireballCount.get();
            double range = JalleMexConfig.INSTANCE.dragonLandingFireballRange.get();
            for (int i = 0; i < count; i++)
            {
                // Offsets fall in [-range, range) around the dragon, 20 blocks above it.
                double offsetX = (RANDOM.nextDouble() - 0.5D) * range * 2.0D;
                double offsetZ = (RANDOM.nextDouble() - 0.5D) * range * 2.0D;
                level.m_8767_(
                        ParticleTypes.f_123799_,
                        pos.f_82479_ + offsetX,
                        pos.f_82480_ + 20.0D,
                        pos.f_82481_ + offsetZ,
                        6,
                        0.25D,
                        0.25D,
                        0.25D,
                        0.01D
                );
            }
        }
    }

    private void spawnNetherStarBomb(EnderDragon dragon)
    {
        if (!(dragon.m_9236_() instanceof ServerLevel level))
        {
            return;
        }
        level.m_8767_(
                ParticleTypes.f_123813_,
                dragon.m_20185_(),
                dragon.m_20186_(),
                dragon.m_20189_(),
                24,
                2.0D,
                2.0D,
                2.0D,
                0.1D
        );
        level.m_6263_(
                null,
                dragon.m_20185_(),
                dragon.m_20186_(),
                dragon.m_20189_(),
                SoundEvents.f_11913_,
                SoundSource.HOSTILE,
                2.0F,
                0.7F
        );
    }

    private void spawnDeathShulkers(EnderDragon dragon)
    {
        if (!(dragon.m_9236_() instanceof ServerLevel level))
        {
            return;
        }

        int count = JalleMexConfig.INSTANCE.dragonDeathShulkerCount.get();
        for (int i = 0; i < count; i++)
        {
            // Spaces shulkers evenly on a circle of radius 6 around the dragon. Example: a count
            // of 4 gives angles 0, π/2, π and 3π/2. The max(1, …) keeps the divisor non-zero.
            double angle = (Math.PI * 2.0D * i) / Math.max(1, count);
            double x = dragon.m_20185_() + Math.cos(angle) * 6.0D;
            double z = dragon.m_20189_() + Math.sin(angle) * 6.0D;
            Shulker shulker = new Shulker(EntityType.f_20521_, level);
            shulker.m_7678_(x, dragon.m_20186_(), z, 0.0F, 0.0F);
            // The configured health goes to the Attributes.f_22276_ attribute when present and
            // then through m_21153_.
            if (shulker.m_21051_(Attributes.f_22276_) != null)
            {
                shulker.m_21051_(Attributes.f_22276_)
                        .m_22100_(JalleMexConfig.INSTANCE.dragonDeathShulkerHealth.get());
            }
            shulker.m_21153_(JalleMexConfig.INSTANCE.dragonDeathShulkerHealth.get().floatValue());
            level.m_7967_(shulker);
        }
        JalleMexMod.LOGGER.info("[JalleMex] 末影龙死亡，召唤了 {} 只潜影贝", count);
    }

    private void spawnFallingCrystal(Vec3 pos, Level level)
    {
        if (!(level instanceof ServerLevel serverLevel))
        {
            return;
        }
        // Sends a single particle at the given position, and only on a ServerLevel.
        serverLevel.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    private void applyHalfHealthMultiplier(EnderDragon dragon, LivingHurtEvent event)
    {
        // Applies only once the half-health phase has started.
        if (!dragon.getPersistentData().m_128471_(TAG_HALF_HEALTH))
        {
            return;
        }
        if (!JalleMexConfig.INSTANCE.dragonHalfHealthMultiDamageEnabled.get())
        {
            return;
        }
        event.setAmount((float) (event.getAmount() * JalleMexConfig.INSTANCE.dragonHalfHealthDamageMultiplier.get()));
    }
}
