/*
 * Checks the wither's minions, its once-only half-health blast and immunity, its death blast, and
 * the lifetime and count limit on wither skulls, with one wither at (10, 64, 0) in the End for
 * each test. Timed effects are checked one tick before and one tick after they are due. Skull
 * settings come from JalleMexConfig through config and are rolled back after each test. The last
 * test turns enableWitherEnhancement off.
 */
package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.jallemex.config.JalleMexConfig;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class WitherTest extends ServerFixture {
    final WitherBoss wither = spawn(new WitherBoss(EntityType.WITHER, end), 10, 64, 0);

    List<WitherSkeleton> minions() {
        return end.m_45976_(WitherSkeleton.class, wither.m_20191_().m_82400_(16));
    }

    @Test
    void summonsThreeNamedMinionsAimedAtItsTargetEvery200Ticks() {
        // With the player as its target there are no minions at tick 200 and three at tick 201,
        // each 25 from the wither by m_20280_ and targeting the player.
        wither.m_6710_(player);
        tick(200);
        assertEquals(0, minions().size());
        tick(1);
        assertEquals(3, minions().size());
        for (WitherSkeleton minion : minions()) {
            assertEquals("凋零的仆从", minion.getCustomName().getString());
            assertEquals(25.0, minion.m_20280_(wither), 1.0E-6);
            assertSame(player, minion.m_5448_());
        }
        // The first three stay, and the next three arrive at tick 401.
        tick(200);
        assertEquals(3, minions().size());
        tick(1);
        assertEquals(6, minions().size());
    }

    @Test
    void halfHealthOnceBlastsThenIgnoresHitsFor120TicksThenDoublesThem() {
        // Five capped hits of 30 take it to half; one tick later there is one explosion of radius
        // 32 at the wither, with interaction NONE.
        for (int i = 0; i < 5; i++) {
            hit(wither, player, 30.0F);
        }
        tick(1);
        assertEquals(List.of(new Level.Explosion(null, 10, 64, 0, 32.0F, Level.ExplosionInteraction.NONE)), end.explosions);
        // Hits of 10 within the next 120 ticks leave 150, and one tick later a hit of 10 removes
        // 20.
        hit(wither, player, 10.0F);
        tick(119);
        hit(wither, player, 10.0F);
        assertEquals(150.0F, wither.m_21223_());
        tick(1);
        hit(wither, player, 10.0F);
        assertEquals(130.0F, wither.m_21223_());
        // Five more ticks still show a single explosion, so the half-health blast happens only
        // once.
        tick(5);
        assertEquals(1, end.explosions.size());
    }

    @Test
    void deathBlastsAndSendsExplosionParticles() {
        wither.m_21153_(10.0F);
        // The killing hit gives a radius-48 explosion and one burst of 20 explosion particles,
        // both at the wither.
        hit(wither, player, 10.0F);
        assertEquals(List.of(new Level.Explosion(null, 10, 64, 0, 48.0F, Level.ExplosionInteraction.NONE)), end.explosions);
        assertEquals(List.of(new ServerLevel.Particles(ParticleTypes.f_123813_, 10, 64, 0, 20)), end.particles);
    }

    WitherSkull skull() {
        return spawn(new WitherSkull(EntityType.f_20498_, end), 0, 80, 0);
    }

    @Test
    void skullsLastTheConfiguredLifetimeUnlessTheSwitchIsOff() {
        // With a lifetime of 300 a skull is alive at tick 250 and gone by tick 301; with the
        // lifetime switch off, one is still alive at tick 301.
        config(JalleMexConfig.INSTANCE.witherSkullLifetime, 300);
        WitherSkull skull = skull();
        tick(250);
        assertTrue(skull.m_6084_());
        tick(51);
        assertFalse(skull.m_6084_());

        config(JalleMexConfig.INSTANCE.witherSkullLifetimeEnabled, false);
        WitherSkull untracked = skull();
        tick(301);
        assertTrue(untracked.m_6084_());
    }

    @Test
    void the65thTrackedSkullDiscardsTheOldest() {
        List<WitherSkull> skulls = new ArrayList<>();
        // Adding 65 skulls discards the first at once and leaves the other 64 alive.
        for (int i = 0; i < 65; i++) {
            skulls.add(skull());
        }
        assertFalse(skulls.get(0).m_6084_());
        assertTrue(skulls.subList(1, 65).stream().allMatch(WitherSkull::m_6084_));
    }

    @Test
    void withTheWitherSwitchOffTheWitherStaysVanilla() {
        config(JalleMexConfig.INSTANCE.enableWitherEnhancement, false);
        // With the switch off there are no minions at tick 201, the defences are the game's own,
        // and death leaves no explosion.
        tick(201);
        assertEquals(0, minions().size());
        assertVanillaDefencesThenKill(wither);
        assertEquals(List.of(), end.explosions);
    }
}
