package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.AfterEach;

/** Boots the mod once through the stand-in loader; each test gets a new stand-in server with a player in the End. */
abstract class ServerFixture {
    /**
     * The mod loads once for all tests, in static init; each test then gets a fresh server and
     * levels.
     */
    static final List<Object> MODS = boot();

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel overworld = server.m_129783_();
    final ServerLevel end = server.getLevel(Level.f_46430_);
    /**
     * Initialisers run in order, so end is set before the player spawns into it.
     */
    final Player player = spawn(new Player(end), 0, 64, 0);
    private final List<Runnable> restore = new ArrayList<>();

    private static List<Object> boot() {
        try {
            return ModLoader.loadMods();
        } catch (Exception e) {
            // A static initialiser cannot throw a checked exception, so any failure fails class
            // init instead.
            throw new IllegalStateException(e);
        }
    }

    <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.m_6021_(x, y, z);
        entity.m_9236_().m_7967_(entity);
        return entity;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    static void hit(LivingEntity target, LivingEntity attacker, float amount) {
        target.m_6469_(attacker.m_269291_().mobAttack(attacker), amount);
    }

    /** With its switch off, a boss takes a whole hit, an effect and knockback; then a last hit kills it. */
    void assertVanillaDefencesThenKill(LivingEntity boss) {
        float health = boss.m_21223_();
        hit(boss, player, 100.0F);
        assertEquals(health - 100.0F, boss.m_21223_());
        assertTrue(boss.addEffect("poison"));
        boss.knockback(1.0, 1.0, 0.0);
        // This is the strength of 1.0 applied opposite the given x of 1.0.
        assertEquals(-1.0, boss.m_20184_().f_82479_);
        boss.m_21153_(1.0F);
        hit(boss, player, 1.0F);
    }

    <T> void config(ForgeConfigSpec.ConfigValue<T> value, T setting) {
        T old = value.get();
        // Added at the front so restores run newest first; a value set twice ends at its original.
        restore.add(0, () -> value.set(old));
        value.set(setting);
    }

    /** The server stops: its entities leave, and the config is as the file left it. */
    @AfterEach
    void stop() {
        for (ServerLevel level : server.m_129785_()) {
            // Walks a copy, since discarding may change level.entities.
            List.copyOf(level.entities).forEach(Entity::m_146870_);
        }
        restore.forEach(Runnable::run);
    }
}
