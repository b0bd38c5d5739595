package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class WitherTest extends ServerFixture {
    final WitherBoss wither = spawn(new WitherBoss(EntityType.WITHER, end), 10, 64, 0);

    List<WitherSkeleton> minions() {
        return end.m_45976_(WitherSkeleton.class, wither.m_20191_().m_82400_(16));
    }

    @Test
    void summonsThreeNamedMinionsAimedAtItsTargetEvery200Ticks() {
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
        tick(200);
        assertEquals(3, minions().size());
        tick(1);
        assertEquals(6, minions().size());
    }

    @Test
    void halfHealthOnceBlastsThenIgnoresHitsFor120TicksThenDoublesThem() {
        for (int i = 0; i < 5; i++) {
            hit(wither, player, 30.0F);
        }
        tick(1);
        assertEquals(List.of(new Level.Explosion(null, 10, 64, 0, 32.0F, Level.ExplosionInteraction.NONE)), end.explosions);
        hit(wither, player, 10.0F);
        tick(119);
        hit(wither, player, 10.0F);
        assertEquals(150.0F, wither.m_21223_());
        tick(1);
        hit(wither, player, 10.0F);
        assertEquals(130.0F, wither.m_21223_());
        tick(5);
        assertEquals(1, end.explosions.size());
    }

    @Test
    void deathBlastsAndSendsExplosionParticles() {
        wither.m_21153_(10.0F);
        hit(wither, player, 10.0F);
        assertEquals(List.of(new Level.Explosion(null, 10, 64, 0, 48.0F, Level.ExplosionInteraction.NONE)), end.explosions);
        assertEquals(List.of(new ServerLevel.Particles(ParticleTypes.f_123813_, 10, 64, 0, 20)), end.particles);
    }
}
