/*
 * Tracks wither skulls by UUID together with their spawn game time, and discards them when they
 * get too old or when too many are tracked. Joining skulls enter an insertion-ordered map, and the
 * oldest is evicted and discarded at the limit. Leaving skulls are dropped from the map, and each
 * server tick end discards those past MAX_LIFETIME. No config switch gates any of this.
 */
package com.jallemex.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 凋零之首生命周期管理处理器
 * 记录每个凋零之首的生成 Tick, 超过最大存活时间
 * 或超出同时存在数量上限时将其移除。
 */
public class WitherSkullLifetimeHandler {

    private static final String NBT_SPAWN_TICK = "boss_enhancement:spawn_tick";
    /**
     * A skull is removed once its age exceeds this, which is at the 201st tick after it spawns.
     */
    private static final int MAX_LIFETIME = 200; // 10秒 * 20 ticks
    private static final int MAX_CONCURRENT_SKULLS = 64;

    // 按加入顺序保存，便于超出上限时移除最旧的条目
    private static final Map<UUID, Long> skullSpawnTick = Collections.synchronizedMap(new LinkedHashMap<>());

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof WitherSkull skull)) return;
        if (event.getLevel().m_5776_()) return;

        // 容量检查, 超出时移除最旧的条目
        long spawnTick = skull.getPersistentData().m_128441_(NBT_SPAWN_TICK)
                ? skull.getPersistentData().m_128454_(NBT_SPAWN_TICK) : event.getLevel().m_46467_();
        // The spawn tick comes from the skull's stored tag when present, so re-joining does not
        // restart its age.
        UUID oldestUUID = null;
        synchronized (skullSpawnTick) {
            // At 64 tracked skulls, the first map entry is the oldest one and is evicted inside
            // the lock before the new skull is added.
            if (skullSpawnTick.size() >= MAX_CONCURRENT_SKULLS) {
                var iter = skullSpawnTick.entrySet().iterator();
                if (iter.hasNext()) {
                    oldestUUID = iter.next().getKey();
                    iter.remove();
                }
            }
            skullSpawnTick.put(skull.m_20148_(), spawnTick);
        }

        // 在synchronized块外部执行discard
        if (oldestUUID != null) {
            for (ServerLevel level : event.getLevel().m_7654_().m_129785_()) {
                if (level.m_8791_(oldestUUID) instanceof WitherSkull oldest) oldest.m_146870_();
            }
        }

        // Keeping the tick on the skull lets its age survive saving and reloading.
        skull.getPersistentData().m_128356_(NBT_SPAWN_TICK, spawnTick);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof WitherSkull)) return;
        if (event.getLevel().m_5776_()) return;
        // Untracking leaving skulls frees their place under the concurrency limit.
        synchronized (skullSpawnTick) {
            skullSpawnTick.remove(event.getEntity().m_20148_());
        }
    }

    /**
     * 服务器Tick处理器 (END阶段)
     * 每tick遍历追踪的凋零之首, 对从生成起
     * 已存活超过10秒的条目执行移除操作。
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        long currentTick = server.m_129783_().m_46467_();
        List<UUID> toRemove = new ArrayList<>();
        // Expired UUIDs are gathered and removed from the map after the iteration, then discarded
        // outside the lock in every server level if still present and passing m_6084_.
        synchronized (skullSpawnTick) {
            for (var entry : skullSpawnTick.entrySet()) {
                if (currentTick - entry.getValue() > MAX_LIFETIME) {
                    toRemove.add(entry.getKey());
                }
            }
            for (UUID uuid : toRemove) {
                skullSpawnTick.remove(uuid);
            }
        }
        for (UUID uuid : toRemove) {
            for (ServerLevel level : server.m_129785_()) {
                if (level.m_8791_(uuid) instanceof WitherSkull skull && skull.m_6084_()) {
                    skull.m_146870_();
                }
            }
        }
    }
}
