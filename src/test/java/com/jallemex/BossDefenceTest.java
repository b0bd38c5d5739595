/*
 * Checks the defences the wither and the dragon share, with both bosses spawned fresh in the End
 * for each test. The defences are a cap on each hit with a 10-tick window after an over-cap hit,
 * refused effects and knockback, and what a hit clears. assertDamageCap runs one fixed sequence of
 * hits and ticks against either boss, given that boss's own cap. The effect test switches
 * enableWitherEnhancement through config, which the fixture rolls back after the test.
 */
package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jallemex.config.JalleMexConfig;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The damage cap and the immunities that the wither and the dragon share. */
class BossDefenceTest extends ServerFixture {
    final WitherBoss wither = spawn(new WitherBoss(EntityType.WITHER, end), 10, 64, 0);
    final EnderDragon dragon = spawn(new EnderDragon(EntityType.ENDER_DRAGON, end), 0, 80, 20);

    /** A hit up to the cap lands; one over it takes the cap and opens a 10-tick window in which hits take nothing. */
    void assertDamageCap(LivingEntity boss, float cap) {
        float health = boss.m_21223_();
        hit(boss, player, cap);
        assertEquals(health - cap, boss.m_21223_());
        hit(boss, player, cap + 1.0F);
        // The hit of cap + 1 removes only cap, so the total drop is 2 * cap; with the wither's cap
        // of 30, a hit of 31 takes 30.
        assertEquals(health - 2 * cap, boss.m_21223_());
        hit(boss, player, 1.0F);
        // The 1-point hits right after the over-cap hit and 9 ticks later both take nothing, since
        // they fall inside the window.
        tick(9);
        hit(boss, player, 1.0F);
        assertEquals(health - 2 * cap, boss.m_21223_());
        tick(1);
        // After the 10th tick the window has closed, so this 1-point hit lands in full.
        hit(boss, player, 1.0F);
        assertEquals(health - 2 * cap - 1.0F, boss.m_21223_());
    }

    @Test
    void witherDamageCap() {
        assertDamageCap(wither, 30.0F);
    }

    @Test
    void aHitDoubledInTheWithersHalfHealthPhaseIsCutToTheCapAgain() {
        // With m_21153_ set to 150 and 121 ticks run, a hit of 31 leaves 120: the drop is 30, the
        // cap, whatever the phase did to it first.
        wither.m_21153_(150.0F);
        tick(121);
        hit(wither, player, 31.0F);
        assertEquals(120.0F, wither.m_21223_());
    }

    @Test
    void dragonDamageCap() {
        assertDamageCap(dragon, 20.0F);
    }

    @Test
    void witherDeniesEffectsAndKnockbackAndAHitClearsItsEffects() {
        assertFalse(wither.addEffect("poison"));
        wither.knockback(1.0, 1.0, 0.0);
        assertEquals(0.0, wither.m_20184_().m_82553_());
        config(JalleMexConfig.INSTANCE.enableWitherEnhancement, false);
        assertTrue(wither.addEffect("poison"));
        config(JalleMexConfig.INSTANCE.enableWitherEnhancement, true);
        hit(wither, player, 1.0F);
        // The poison added while the switch was off is gone after one 1-point hit.
        assertTrue(wither.getActiveEffects().isEmpty());
    }

    @Test
    void dragonDeniesEffectsAndKnockbackAndAHitStopsItsHorizontalFlight() {
        assertFalse(dragon.addEffect("poison"));
        dragon.knockback(1.0, 1.0, 0.0);
        assertEquals(0.0, dragon.m_20184_().m_82553_());
        dragon.m_20256_(new Vec3(1.0, 0.5, 1.0));
        hit(dragon, player, 1.0F);
        // Only the horizontal parts are zeroed, and the vertical 0.5 stays; Vec3's string form
        // compares all three at once.
        assertEquals("(0.0, 0.5, 0.0)", dragon.m_20184_().toString());
    }
}
