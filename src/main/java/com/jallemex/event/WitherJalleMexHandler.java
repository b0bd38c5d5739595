/*
 * Adds boss behaviour to the wither and limits how long wither skulls live, all through Forge
 * event handlers. On its first server-side join a wither gets a processed flag and a summon
 * cooldown in its persistent data. Each living tick then checks for the one-time half-health phase
 * and counts the cooldown down to summon a ring of wither skeletons. Hurt and damage events pass
 * through BossDamageCapHelper, with the half-health multiplier applied in between, while the
 * effect, knockback and death handlers add immunities and a death blast. Skulls are tracked in a
 * shared insertion-ordered map keyed by UUID: entries are added on join, removed on leave, and
 * aged out at each server tick end. Each feature is gated by JalleMexConfig switches.
 */
package com.jallemex.event;

import com.jallemex.JalleMexMod;
import com.jallemex.config.JalleMexConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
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

/**
 * 凋灵BOSS增强处理器
 */
@Mod.EventBusSubscriber(modid = "boss_enhancement")
public class WitherJalleMexHandler {

    /**
     * Persistent-data keys stored on each wither; the processed, half-health and death-blast flags
     * are each set once, so what they guard happens once per wither even if it heals or is
     * reloaded.
     */
    private static final String TAG_PROCESSED = "boss_enhancement:wither_processed";
    private static final String TAG_SUMMON_COOLDOWN = "boss_enhancement:wither_summon_cd";
    private static final String TAG_HALF_HEALTH = "boss_enhancement:wither_half_health";
    private static final String TAG_HALF_BLAST_DONE = "boss_enhancement:wither_half_blast_done";
    private static final String TAG_DEATH_BLAST_DONE = "boss_enhancement:wither_death_blast_done";
    private static final String TAG_INVINCIBLE_UNTIL = "boss_enhancement:wither_invincible_until";
    private static final String TAG_DAMAGE_CAP_UNTIL = "boss_enhancement:wither_damage_cap_until";

    /**
     * When this many skulls are already tracked, the next joining skull evicts and discards the
     * oldest tracked one.
     */
    private static final int MAX_CONCURRENT_SKULLS = 64;
    /**
     * Same key string as in WitherSkullLifetimeHandler, so a skull's stored spawn tick is read the
     * same way by both.
     */
    private static final String TAG_SKULL_SPAWN_TICK = "boss_enhancement:spawn_tick";
    // 按加入顺序保存，便于超出上限时移除最旧的条目
    private static final Map<UUID, Long> trackedSkulls = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Runs at lowest priority, after other listeners; the processed flag stops a re-joining or
     * reloaded wither from having its summon cooldown reset.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;
        if (wither.getPersistentData().m_128471_(TAG_PROCESSED)) return;

        wither.getPersistentData().m_128379_(TAG_PROCESSED, true);
        // The first summon comes cooldown+1 ticks later, because onLivingTick counts down to zero
        // and summons on the tick after; e.g. a cooldown of 200 summons on the 201st tick.
        wither.getPersistentData().m_128405_(TAG_SUMMON_COOLDOWN, JalleMexConfig.INSTANCE.witherSummonCooldown.get());
        JalleMexMod.LOGGER.info("[JalleMex] 凋灵增强已初始化");
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (wither.m_9236_().m_5776_()) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;

        // Fires only on the first tick when m_21223_ is at or below half of m_21233_; e.g. with
        // 300 for m_21233_ it fires at 150 or lower. The flag it sets also turns on
        // applyHalfHealthMultiplier.
        if (JalleMexConfig.INSTANCE.witherHalfHealthPhaseEnabled.get()
                && wither.m_21223_() <= wither.m_21233_() * 0.5f
                && !wither.getPersistentData().m_128471_(TAG_HALF_HEALTH)) {
            wither.getPersistentData().m_128379_(TAG_HALF_HEALTH, true);
            // Stores an absolute game-time deadline rather than a countdown: m_46467_ now plus the
            // configured invincible ticks.
            wither.getPersistentData().m_128356_(TAG_INVINCIBLE_UNTIL,
                    wither.m_9236_().m_46467_() + JalleMexConfig.INSTANCE.witherHalfHealthInvincibleTicks.get());
            if (JalleMexConfig.INSTANCE.witherHalfHealthFakeExplosionEnabled.get()) {
                // Explosion at the wither's position with no source entity and
                // ExplosionInteraction.NONE, sized by the configured radius.
                wither.m_9236_().m_254849_(null, wither.m_20185_(), wither.m_20186_(), wither.m_20189_(),
                        JalleMexConfig.INSTANCE.witherHalfHealthExplosionRadius.get().floatValue(),
                        Level.ExplosionInteraction.NONE);
            }
        }

        // The counter drops by one per living tick; at zero the skeletons are summoned and the
        // counter is reset, so summons repeat every cooldown+1 ticks.
        if (JalleMexConfig.INSTANCE.witherSummonEnabled.get()) {
            int cd = wither.getPersistentData().m_128451_(TAG_SUMMON_COOLDOWN);
            if (cd > 0) {
                wither.getPersistentData().m_128405_(TAG_SUMMON_COOLDOWN, cd - 1);
            } else {
                summonWitherSkeletons(wither);
                wither.getPersistentData().m_128405_(TAG_SUMMON_COOLDOWN, JalleMexConfig.INSTANCE.witherSummonCooldown.get());
            }
        }
    }

    /**
     * 处理凋灵的 LivingHurtEvent 事件。
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (wither.m_9236_().m_5776_()) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;

        // Needs both the global immunity switch and the wither switch; m_21219_ is then called on
        // the wither every time it is hurt.
        if (JalleMexConfig.INSTANCE.enableBossImmunityTweaks.get()
                && JalleMexConfig.INSTANCE.witherDebuffImmunityEnabled.get()) {
            wither.m_21219_();
        }

        // The order matters: the cap helper sees the incoming amount first, and the half-health
        // multiplier then scales the capped result; onLivingDamage runs the cap helper again on
        // the later amount.
        BossDamageCapHelper.apply(wither, event);
        applyHalfHealthMultiplier(wither, event);
    }

    /** LivingDamageEvent 比 LivingHurtEvent 更靠后触发，用于二次伤害上限校验。*/
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        // Lowest priority means this runs after listeners of higher priority, so the cap sees any
        // amount they set.
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (wither.m_9236_().m_5776_()) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;
        BossDamageCapHelper.apply(wither, event);
    }

    /**
     * Denies any mob effect on the wither while all three switches are on, alongside the m_21219_
     * call in onLivingHurt.
     */
    @SubscribeEvent
    public void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (wither.m_9236_().m_5776_()) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.enableBossImmunityTweaks.get()) return;
        if (!JalleMexConfig.INSTANCE.witherDebuffImmunityEnabled.get()) return;
        event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public void onLivingKnockBack(LivingKnockBackEvent event) {
        // Unlike the other wither handlers, this one does not check m_5776_ on the level before
        // cancelling.
        if (!(event.getEntity() instanceof WitherBoss)) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.enableBossKnockbackImmunity.get()) return;
        if (!JalleMexConfig.INSTANCE.witherKnockbackImmunityEnabled.get()) return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (wither.m_9236_().m_5776_()) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;
        // The flag keeps the blast to one, even if the death event fires again for the same
        // wither.
        if (wither.getPersistentData().m_128471_(TAG_DEATH_BLAST_DONE)) return;
        wither.getPersistentData().m_128379_(TAG_DEATH_BLAST_DONE, true);

        // 凋灵死亡时超级爆炸（使用 ServerLevel 直接生成爆炸）
        if (JalleMexConfig.INSTANCE.witherDeathSuperExplosionEnabled.get()) {
            // The blast and particles are only made when the wither's level is a ServerLevel.
            if (wither.m_9236_() instanceof ServerLevel level) {
                level.m_254849_(
                    null,  // Entity entity - null means no entity is the source
                    wither.m_20185_(), wither.m_20186_(), wither.m_20189_(),
                    JalleMexConfig.INSTANCE.witherDeathSuperExplosionRadius.get().floatValue(),
                    Level.ExplosionInteraction.NONE
                );
                level.m_8767_(
                    ParticleTypes.f_123813_,
                    wither.m_20185_(), wither.m_20186_(), wither.m_20189_(),
                    20,  // numberOfParticles
                    2.0, 2.0, 2.0,  // xOffset, yOffset, zOffset
                    0.1  // speed
                );
            }
        }
    }

    /**
     * A second join handler on the same event, for skulls only; it runs only while both the wither
     * enhancement switch and the skull lifetime switch are on.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof WitherSkull skull)) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.witherSkullLifetimeEnabled.get()) return;

        // Reuses the spawn tick stored on the skull when there is one, so a re-joining skull keeps
        // its age; otherwise the current game time is used.
        long spawnTick = skull.getPersistentData().m_128441_(TAG_SKULL_SPAWN_TICK)
                ? skull.getPersistentData().m_128454_(TAG_SKULL_SPAWN_TICK) : event.getLevel().m_46467_();
        UUID oldestUUID = null;
        synchronized (trackedSkulls) {
            // Eviction happens inside the lock, and the first entry of the insertion-ordered map
            // is the oldest tracked skull; putting an existing UUID again keeps its original
            // position.
            if (trackedSkulls.size() >= MAX_CONCURRENT_SKULLS) {
                var iter = trackedSkulls.entrySet().iterator();
                if (iter.hasNext()) {
                    oldestUUID = iter.next().getKey();
                    iter.remove();
                }
            }
            trackedSkulls.put(skull.m_20148_(), spawnTick);
        }

        if (oldestUUID != null) {
            // The map stores no level, so the evicted UUID is looked up in every server level and
            // discarded outside the lock.
            for (ServerLevel level : event.getLevel().m_7654_().m_129785_()) {
                if (level.m_8791_(oldestUUID) instanceof WitherSkull oldest) oldest.m_146870_();
            }
        }

        // Writes the spawn tick back so the skull's age survives saving and reloading.
        skull.getPersistentData().m_128356_(TAG_SKULL_SPAWN_TICK, spawnTick);
    }

    /** 监听凋零之首离开世界事件，从生成 Tick 记录表中移除已销毁的弹幕。*/
    @SubscribeEvent
    public void onEntityLeave(EntityLeaveLevelEvent event) {
        // Untracks skulls removed for any reason, so they stop counting toward the limit.
        if (!(event.getEntity() instanceof WitherSkull)) return;
        if (event.getLevel().m_5776_()) return;

        synchronized (trackedSkulls) {
            trackedSkulls.remove(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick is checked once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!JalleMexConfig.INSTANCE.enableWitherEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.witherSkullLifetimeEnabled.get()) return;

        MinecraftServer server = event.getServer();
        // Ages of skulls in all levels are measured against the game time of the single level from
        // m_129783_.
        long currentTick = server.m_129783_().m_46467_();
        List<UUID> toRemove = new ArrayList<>();

        // Expired UUIDs are collected first and removed after the loop, because removing from the
        // map while iterating its entry set would throw ConcurrentModificationException.
        synchronized (trackedSkulls) {
            for (var entry : trackedSkulls.entrySet()) {
                // A skull expires when its age is strictly greater than the lifetime; e.g. with
                // lifetime 200 and spawn tick 1000 it expires at tick 1201.
                if (currentTick - entry.getValue() > JalleMexConfig.INSTANCE.witherSkullLifetime.get()) {
                    toRemove.add(entry.getKey());
                }
            }

            for (UUID uuid : toRemove) {
                trackedSkulls.remove(uuid);
            }
        }

        // Discarding happens outside the lock, and only for skulls that are still found and pass
        // m_6084_; their map entry is gone either way.
        for (UUID uuid : toRemove) {
            for (ServerLevel level : server.m_129785_()) {
                if (level.m_8791_(uuid) instanceof WitherSkull skull && skull.m_6084_()) {
                    skull.m_146870_();
                }
            }
        }
    }

    private void summonWitherSkeletons(WitherBoss wither) {
        // Without a ServerLevel nothing spawns, but onLivingTick still resets the cooldown.
        if (!(wither.m_9236_() instanceof ServerLevel level)) return;

        int count = JalleMexConfig.INSTANCE.witherSummonCount.get();
        double range = JalleMexConfig.INSTANCE.witherSummonRange.get();
        Vec3 pos = wither.m_20182_();
        LivingEntity target = wither.m_5448_();

        for (int i = 0; i < count; i++) {
            // Spaces skeletons evenly on a circle of the configured range at the wither's height;
            // e.g. count 4 and range 3 gives x,z offsets (3,0), (0,3), (-3,0), (0,-3).
            double angle = 2 * Math.PI * i / Math.max(1, count);
            double x = pos.f_82479_ + Math.cos(angle) * range;
            double z = pos.f_82481_ + Math.sin(angle) * range;

            WitherSkeleton skeleton = new WitherSkeleton(EntityType.f_20497_, level);
            skeleton.m_7678_(x, pos.f_82480_, z, 0.0F, 0.0F);
            skeleton.m_6593_(Component.m_237113_("凋零的仆从"));
            skeleton.m_20340_(true);

            // A skeleton is set on the wither's current target only if there is one and it passes
            // m_6084_.
            if (target != null && target.m_6084_()) {
                skeleton.m_6710_(target);
            }
            level.m_7967_(skeleton);
        }
    }

    /**
     * Scales the hurt amount once the half-health flag is set; e.g. a multiplier of 0.5 turns 20
     * into 10. The phase switch is checked again, so turning it off stops the scaling even for
     * withers already flagged.
     */
    private void applyHalfHealthMultiplier(WitherBoss wither, LivingHurtEvent event) {
        if (!wither.getPersistentData().m_128471_(TAG_HALF_HEALTH)) return;
        if (!JalleMexConfig.INSTANCE.witherHalfHealthPhaseEnabled.get()) return;
        event.setAmount((float) (event.getAmount() * JalleMexConfig.INSTANCE.witherHalfHealthDamageMultiplier.get()));
    }
}
