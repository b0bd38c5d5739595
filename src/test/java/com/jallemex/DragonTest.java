/*
 * Drives the dragon's added behaviour by spawning dragons and other mobs, ticking the server, and
 * reading back the particle bursts, sounds, positions and health the levels record. Several checks
 * hinge on exact tick counts: a timed action is asserted absent after N ticks and present after N
 * + 1. bursts filters a level's particle log by type and count, which is how single explosion
 * bursts, 24-particle explosion bursts and 6-particle dragon_breath bursts are told apart. The
 * last test turns enableDragonEnhancement off and expects none of this.
 */
package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.jallemex.config.JalleMexConfig;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class DragonTest extends ServerFixture {
    final EnderDragon dragon = spawn(new EnderDragon(EntityType.ENDER_DRAGON, end), 0, 80, 20);

    /**
     * Keeps bursts in emission order; because count must match too, a 1-particle strike and a
     * 24-particle bomb of the same type never mix.
     */
    static List<ServerLevel.Particles> bursts(ServerLevel level, ParticleTypes.SimpleParticleType type, int count) {
        return level.particles.stream().filter(p -> p.type() == type && p.count() == count).toList();
    }

    @Test
    void aDragonFarFromTheEndIslandIsTeleportedHome() {
        EnderDragon far = spawn(new EnderDragon(EntityType.ENDER_DRAGON, end), 200, 90, 200);
        EnderDragon overworldDragon = spawn(new EnderDragon(EntityType.ENDER_DRAGON, overworld), 300, 90, 0);
        // One tick moves far from (200, 90, 200) to (0, 128, 0), while the dragon at z 20 and the
        // overworld dragon at x 300 stay put.
        tick(1);
        assertEquals(0.0, far.m_20185_());
        assertEquals(128.0, far.m_20186_());
        assertEquals(0.0, far.m_20189_());
        assertEquals(20.0, dragon.m_20189_());
        assertEquals(300.0, overworldDragon.m_20185_());
    }

    @Test
    void areaCrystalsFallAboveEveryLivingEntityNearbyOrRandomlyWithNone() {
        EnderDragon alone = spawn(new EnderDragon(EntityType.ENDER_DRAGON, overworld), 0, 80, 0);
        tick(200);
        // Nothing falls by tick 200; at tick 201 one burst lands at y 84, 20 above the player at y
        // 64, within 5 blocks of it horizontally.
        assertEquals(0, bursts(end, ParticleTypes.f_123813_, 1).size());
        tick(1);
        List<ServerLevel.Particles> onPlayer = bursts(end, ParticleTypes.f_123813_, 1);
        assertEquals(1, onPlayer.size());
        assertEquals(84.0, onPlayer.get(0).y());
        assertTrue(Math.abs(onPlayer.get(0).x()) <= 5 && Math.abs(onPlayer.get(0).z()) <= 5);
        List<ServerLevel.Particles> random = bursts(overworld, ParticleTypes.f_123813_, 1);
        // The overworld dragon has no other living entity in its level, so 3 bursts fall at y 100
        // within 20 blocks of it in x.
        assertEquals(3, random.size());
        random.forEach(p -> assertTrue(p.y() == 100.0 && Math.abs(p.x() - alone.m_20185_()) <= 20));
    }

    @Test
    void strafeBombEvery600Ticks() {
        tick(600);
        assertEquals(0, bursts(end, ParticleTypes.f_123813_, 24).size());
        tick(1);
        // The bomb bursts at the dragon's own position (0, 80, 20) with 24 particles, and its
        // sound is the only one the End recorded in 601 ticks.
        assertEquals(List.of(new ServerLevel.Particles(ParticleTypes.f_123813_, 0, 80, 20, 24)), bursts(end, ParticleTypes.f_123813_, 24));
        assertEquals(List.of(new Level.Sound(SoundEvents.f_11913_, 0, 80, 20)), end.sounds);
    }

    @Test
    void halfHealthTurnsEndermenOnTheAttackerAndIgnoresHitsFor120TicksThenDoublesThem() {
        EnderMan enderman = spawn(new EnderMan(EntityType.ENDERMAN, end), 60, 64, 60);
        for (int i = 0; i < 5; i++) {
            hit(dragon, player, 20.0F);
        }
        // Five hits of 20, none over the cap, leave 100, as the later assert shows; one tick later
        // the enderman at (60, 64, 60) targets the player.
        tick(1);
        assertSame(player, enderman.m_5448_());
        tick(119);
        // At tick 120 a hit of 10 is ignored and health stays 100; one tick later the same hit
        // removes 20.
        hit(dragon, player, 10.0F);
        assertEquals(100.0F, dragon.m_21223_());
        tick(1);
        hit(dragon, player, 10.0F);
        assertEquals(80.0F, dragon.m_21223_());
    }

    @Test
    void landingBreathesFireEvery40Ticks() {
        tick(1);
        assertEquals(0, end.particles.size());
        // With no phase set, one tick brings no particles; after setting f_31380_, breath comes at
        // 40 ticks, not 39.
        dragon.m_31157_().setPhase(EnderDragonPhase.f_31380_);
        tick(39);
        assertEquals(0, end.particles.size());
        tick(1);
        List<ServerLevel.Particles> breath = bursts(end, ParticleTypes.f_123799_, 6);
        // Eight bursts, each at y 100 and within 40 blocks of the dragon's x 0 and z 20.
        assertEquals(8, breath.size());
        breath.forEach(p -> assertTrue(p.y() == 100.0 && Math.abs(p.x()) <= 40 && Math.abs(p.z() - 20) <= 40));
    }

    @Test
    void deathLeavesTenStrongShulkersInARing() {
        dragon.m_21153_(10.0F);
        // The killing hit leaves 10 shulkers around the dragon, each 36 from it by m_20280_, with
        // m_21233_ and m_21223_ both reading 5000.
        hit(dragon, player, 10.0F);
        List<Shulker> shulkers = end.m_45976_(Shulker.class, dragon.m_20191_().m_82400_(10));
        assertEquals(10, shulkers.size());
        for (Shulker shulker : shulkers) {
            assertEquals(36.0, shulker.m_20280_(dragon), 1.0E-6);
            assertEquals(5000.0F, shulker.m_21233_());
            assertEquals(5000.0F, shulker.m_21223_());
        }
    }

    @Test
    void aLivingAttackerIsCounteredFromAboveAtMostOnceIn20Ticks() {
        tick(20);
        // After 20 ticks a player hit brings one explosion burst at (0, 84, 0), above the player.
        hit(dragon, player, 1.0F);
        List<ServerLevel.Particles> counter = List.of(new ServerLevel.Particles(ParticleTypes.f_123813_, 0, 84, 0, 1));
        assertEquals(counter, end.particles);
        // A second player hit only 19 ticks later adds nothing, and neither does generic damage at
        // tick 40, so a non-living source brings no counter.
        tick(19);
        hit(dragon, player, 1.0F);
        tick(1);
        dragon.m_6469_(dragon.m_269291_().generic(), 1.0F);
        assertEquals(counter, end.particles);
        // This player hit, 20 ticks after the first, adds the second burst.
        hit(dragon, player, 1.0F);
        assertEquals(2, end.particles.size());
    }

    @Test
    void withTheDragonSwitchOffTheDragonStaysVanilla() {
        config(JalleMexConfig.INSTANCE.enableDragonEnhancement, false);
        EnderDragon far = spawn(new EnderDragon(EntityType.ENDER_DRAGON, end), 300, 90, 0);
        // With the switch off, a dragon at x 300 stays there through 601 ticks, no particle
        // appears, and death leaves no shulker.
        tick(601);
        assertEquals(300.0, far.m_20185_());
        assertEquals(List.of(), end.particles);
        assertVanillaDefencesThenKill(dragon);
        assertEquals(0, end.m_45976_(Shulker.class, dragon.m_20191_().m_82400_(10)).size());
    }
}
