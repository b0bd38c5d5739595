/*
 * Adds server-side behaviour to guardians and elder guardians. A joining elder guardian is tagged
 * once and gets a movement attribute from config. Each server tick, players pull tagged guardians
 * within the scan range into targeting and flying motion. A static per-dimension set records which
 * guardians moved, so those that drop out of range have flight turned off. Guardians reflect part
 * of incoming attack damage. A laser hit from a tagged elder guardian queues shrinking rings of
 * evoker fangs around the victim. A static map holds the queued rings, and onServerTick runs them
 * once the server tick count reaches their due value.
 */
package com.jallemex.event;

import com.jallemex.JalleMexMod;
import com.jallemex.config.JalleMexConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "boss_enhancement")
public class GuardianEnhancementHandler {
    /**
     * Marks elder guardians that were initialised. The tick scan and the fang trigger both ignore
     * untagged ones.
     */
    private static final String TAG_ELDER_ENHANCED = "boss_enhancement:elder_guardian_enhanced";
    /**
     * Game time before which this guardian cannot start another fang spiral.
     */
    private static final String TAG_ELDER_FANG_COOLDOWN_UNTIL = "boss_enhancement:elder_guardian_fang_until";
    /**
     * True only while a reflection hit is being dealt, so a reflect started by that hit stops.
     */
    private static final String TAG_REFLECTING_THORNS = "boss_enhancement:guardian_reflecting_thorns";
    // Fang rings by the server tick they are due at: the server runs a queued task as soon as it has time
    private static final Map<Runnable, Integer> pendingFangRings = new LinkedHashMap<>();
    // The guardians each dimension's last tick moved, so one that no player is near any more stops flying
    private static final Map<ResourceKey<Level>, Set<ElderGuardian>> movedGuardians = new HashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ElderGuardian elderGuardian)) return;
        if (!JalleMexConfig.INSTANCE.enableGuardianEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.enableElderGuardianEnhancement.get()) return;

        // Guarded by the persistent tag, so the attribute is set once per entity.
        if (elderGuardian.getPersistentData().m_128471_(TAG_ELDER_ENHANCED)) return;
        elderGuardian.getPersistentData().m_128379_(TAG_ELDER_ENHANCED, true);

        // The same elderGuardianMovementSpeed value also caps flight speed in tickMovement.
        if (elderGuardian.m_21051_(Attributes.f_22279_) != null) {
            elderGuardian.m_21051_(Attributes.f_22279_).m_22100_(
                    JalleMexConfig.INSTANCE.elderGuardianMovementSpeed.get());
        }
        JalleMexMod.LOGGER.info("[JalleMex] 远古守卫者增强已初始化");
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Collects due rings into a list and removes them before running them, so each runs once
        // and the map isn't changed while it is being streamed.
        List<Runnable> dueRings = pendingFangRings.entrySet().stream()
                .filter(ring -> ring.getValue() <= event.getServer().m_129921_()).map(Map.Entry::getKey).toList();
        pendingFangRings.keySet().removeAll(dueRings);
        dueRings.forEach(Runnable::run);
        // Queued rings are drained before these checks, so rings already scheduled still fire
        // after the features are switched off.
        if (!JalleMexConfig.INSTANCE.enableGuardianEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.enableElderGuardianEnhancement.get()) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            tickElderGuardians(level);
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        reflectGuardianThorns(event.getEntity(), event.getSource(), event.getAmount());
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        triggerElderGuardianLaserFangs(event);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof ElderGuardian elderGuardian) {
            disableFlight(elderGuardian);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ElderGuardian elderGuardian) {
            disableFlight(elderGuardian);
        }
    }

    /**
     * Each player adds the tagged guardians in its range. A guardian near two players takes a
     * target from whichever player comes first while it has none.
     */
    private static void tickElderGuardians(ServerLevel level) {
        double scanRange = JalleMexConfig.INSTANCE.elderGuardianScanRange.get();
        // Each guardian is processed once per tick even if near several players
        Set<ElderGuardian> seen = new HashSet<>();
        for (Player player : level.m_6907_()) {
            AABB box = player.m_20191_().m_82400_(scanRange);
            for (ElderGuardian elderGuardian : level.m_45976_(ElderGuardian.class, box)) {
                if (!elderGuardian.getPersistentData().m_128471_(TAG_ELDER_ENHANCED)) continue;
                ensureTarget(elderGuardian, player);
                seen.add(elderGuardian);
            }
        }
        seen.forEach(GuardianEnhancementHandler::tickMovement);
        // Swaps in this tick's set. For example, a guardian moved on one tick and out of range on
        // the next is missing from seen, so its flight is turned off once. On the tick after that,
        // it is in neither set and nothing more happens.
        Set<ElderGuardian> movedLastTick = movedGuardians.put(level.m_46472_(), seen);
        if (movedLastTick != null) movedLastTick.stream().filter(elderGuardian -> !seen.contains(elderGuardian))
                .forEach(GuardianEnhancementHandler::disableFlight);
    }

    /**
     * Keeps a current target that passes m_6084_(). Players failing m_6084_(), or passing
     * m_7500_() or m_5833_(), are not assigned.
     */
    private static void ensureTarget(ElderGuardian elderGuardian, Player player) {
        if (elderGuardian.m_5448_() != null && elderGuardian.m_5448_().m_6084_()) return;
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) return;
        elderGuardian.m_6710_(player);
    }

    private static void tickMovement(ElderGuardian elderGuardian) {
        LivingEntity target = elderGuardian.m_5448_();
        if (target == null || !target.m_6084_()) {
            disableFlight(elderGuardian);
            return;
        }
        if (!JalleMexConfig.INSTANCE.elderGuardianAirSwimEnabled.get()) {
            disableFlight(elderGuardian);
            return;
        }
        // Aims at the target's position raised by half of m_20206_(). Returns early, leaving
        // flight flags as they are, when the guardian is effectively on that point.
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 toTarget = targetCenter.m_82546_(elderGuardian.m_20182_());
        double distance = toTarget.m_82553_();
        if (distance <= 0.001) return;
        // Let the guardian move through air and blocks toward its target
        elderGuardian.m_20242_(true);
        elderGuardian.f_19794_ = true;
        if (distance > 2.5) {
            // Speed grows with distance but is capped by config. A distance of 10 gives 0.8, cut
            // to 0.5 if the config is 0.5. A distance of 3 gives 0.24. Within 2.5, the current
            // motion is halved each tick instead.
            double speed = Math.min(JalleMexConfig.INSTANCE.elderGuardianMovementSpeed.get(), Math.max(0.08, distance * 0.08));
            elderGuardian.m_20256_(toTarget.m_82541_().m_82490_(speed));
            elderGuardian.f_19812_ = true;
        } else {
            elderGuardian.m_20256_(elderGuardian.m_20184_().m_82490_(0.5));
            elderGuardian.f_19812_ = true;
        }
    }

    /**
     * Undoes both flags that tickMovement sets. It is called on leave, on death, and when a
     * guardian loses its target or drops out of range.
     */
    private static void disableFlight(ElderGuardian elderGuardian) {
        elderGuardian.m_20242_(false);
        elderGuardian.f_19794_ = false;
    }

    /**
     * Runs on the attack event for any Guardian. The attacker is the source's m_7639_(), or else
     * m_7640_(). For example, an amount of 8 with a ratio of 0.25 returns 2.
     */
    private static void reflectGuardianThorns(LivingEntity target, DamageSource source, float amount) {
        if (!JalleMexConfig.INSTANCE.enableGuardianEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.guardianThornsReflectEnabled.get()) return;
        if (!(target instanceof Guardian guardian)) return;
        if (source.m_276093_(DamageTypes.f_268440_)) return;
        // Prevent recursive reflection while a reflection is in progress
        if (guardian.getPersistentData().m_128471_(TAG_REFLECTING_THORNS)) return;
        Entity attacker = source.m_7639_();
        if (attacker == null) attacker = source.m_7640_();
        if (attacker == null || attacker == guardian || !attacker.m_6084_()) return;
        float reflectedDamage = (float) (amount * JalleMexConfig.INSTANCE.guardianThornsReflectRatio.get());
        if (reflectedDamage <= 0.0f) return;
        // The flag is cleared in finally so an exception cannot leave it stuck. If the attacker is
        // also a guardian, its own reflection back reaches this guardian while the flag is set and
        // stops.
        guardian.getPersistentData().m_128379_(TAG_REFLECTING_THORNS, true);
        try {
            attacker.m_6469_(guardian.m_269291_().m_269374_(guardian), reflectedDamage);
        } finally {
            guardian.getPersistentData().m_128379_(TAG_REFLECTING_THORNS, false);
        }
    }

    private static void triggerElderGuardianLaserFangs(LivingHurtEvent event) {
        if (!JalleMexConfig.INSTANCE.enableGuardianEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.enableElderGuardianEnhancement.get()) return;
        if (!JalleMexConfig.INSTANCE.elderGuardianLaserFangsEnabled.get()) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getSource().m_7639_() instanceof ElderGuardian elderGuardian)) return;
        if (!elderGuardian.getPersistentData().m_128471_(TAG_ELDER_ENHANCED)) return;
        LivingEntity target = event.getEntity();
        if (!isLaserHit(elderGuardian, target)) return;
        long gameTime = level.m_46467_();
        // Cooldown is kept in the level's game time. With game time 1000 and a cooldown of 100,
        // the stored value is 1100, and hits before tick 1100 spawn nothing.
        if (elderGuardian.getPersistentData().m_128454_(TAG_ELDER_FANG_COOLDOWN_UNTIL) > gameTime) return;
        elderGuardian.getPersistentData().m_128356_(TAG_ELDER_FANG_COOLDOWN_UNTIL,
                gameTime + JalleMexConfig.INSTANCE.elderGuardianLaserFangCooldown.get());
        spawnFangSpiralAt(elderGuardian, level, target);
    }

    /**
     * Counts as a laser hit when the victim is m_32856_(), or when it is the m_5448_() target and
     * the squared distance is within 4096.
     */
    private static boolean isLaserHit(ElderGuardian elderGuardian, LivingEntity target) {
        LivingEntity activeTarget = elderGuardian.m_32856_();
        if (activeTarget == target) return true;
        LivingEntity currentTarget = elderGuardian.m_5448_();
        // Within 64 blocks
        return currentTarget == target && elderGuardian.m_20280_(target) <= 64 * 64;
    }

    /**
     * The centre is captured at hit time, so later rings land where the victim stood then. Rings
     * are scheduled against the server tick count that onServerTick compares. For example, 3 rings
     * with a delay of 5 give radius 3 now, radius 2 at +5 and radius 1 at +10. Each lambda is a
     * new key, and a ring is skipped if the guardian fails m_6084_() when it runs.
     */
    private static void spawnFangSpiralAt(ElderGuardian elderGuardian, ServerLevel level, LivingEntity target) {
        double centerX = target.m_20185_();
        double centerY = target.m_20186_();
        double centerZ = target.m_20189_();
        int rings = JalleMexConfig.INSTANCE.elderGuardianLaserFangRings.get();
        int ringDelay = JalleMexConfig.INSTANCE.elderGuardianLaserFangRingDelay.get();
        // Rings close in from the outermost radius, each delayed by ringDelay ticks
        for (int ring = 0; ring < rings; ring++) {
            int radius = rings - ring;
            int delay = ring * ringDelay;
            pendingFangRings.put(() -> {
                if (!elderGuardian.m_6084_()) return;
                spawnFangRing(level, centerX, centerY, centerZ, radius, elderGuardian);
            }, delay + level.m_7654_().m_129921_());
        }
    }

    private static void spawnFangRing(ServerLevel level, double centerX, double centerY, double centerZ, int radius, ElderGuardian owner) {
        // At least 8 fangs, spaced evenly around the circle at the centre's height. Radius 1 gives
        // 8 and radius 3 gives 12. One sound then plays at the centre.
        int fangCount = Math.max(8, radius * 4);
        for (int i = 0; i < fangCount; i++) {
            double angle = ((double) i / fangCount) * Math.PI * 2.0;
            double fangX = centerX + Math.cos(angle) * radius;
            double fangZ = centerZ + Math.sin(angle) * radius;
            EvokerFangs fang = new EvokerFangs(level, fangX, centerY, fangZ, 0.0f, 0, owner);
            level.m_7967_(fang);
        }
        level.m_6263_(null, centerX, centerY, centerZ, SoundEvents.f_11862_,
                SoundSource.HOSTILE, 1.5f, 0.8f);
    }
}
