/*
 * Checks guardian thorns and the elder guardian's one-time setup, air flight and fang attack. Each
 * elder spawns at (-30, 64, -30) in the End, with the fixture's player at the origin. flying
 * treats no gravity together with f_19794_ as the flight state, and speed reads attribute
 * f_22279_. Flight and targeting change on ticks, so most checks tick once before asserting. fangs
 * counts EvokerFangs in the End at an exact distance from the player, which is how each ring of
 * the attack is measured.
 */
package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.jallemex.config.JalleMexConfig;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import org.junit.jupiter.api.Test;

class GuardianTest extends ServerFixture {
    ElderGuardian elder() {
        return spawn(new ElderGuardian(EntityType.ELDER_GUARDIAN, end), -30, 64, -30);
    }

    double speed(ElderGuardian elder) {
        return elder.m_21051_(Attributes.f_22279_).getValue();
    }

    boolean flying(ElderGuardian elder) {
        return elder.isNoGravity() && elder.f_19794_;
    }

    @Test
    void aGuardianReflectsAQuarterOfAHitOnceAsThorns() {
        Guardian guardian = spawn(new Guardian(EntityType.GUARDIAN, end), 4, 64, 0);
        // An 8-point hit leaves the guardian at 22 and sends 2, a quarter, back to the player.
        hit(guardian, player, 8.0F);
        assertEquals(22.0F, guardian.m_21223_());
        assertEquals(18.0F, player.m_21223_());

        Guardian other = spawn(new Guardian(EntityType.GUARDIAN, end), 8, 64, 0);
        // A guardian attacker gets the 2 back too, but other does not reflect again: guardian ends
        // at 20 and other at 22, so each hit is reflected only once.
        hit(other, guardian, 8.0F);
        assertEquals(22.0F, other.m_21223_());
        assertEquals(20.0F, guardian.m_21223_());
    }

    @Test
    void anElderGuardianIsSetUpOnceWhenItJoins() {
        ElderGuardian elder = elder();
        // Speed is 0.35 after joining; set to 0.2 and added to the level again, it stays 0.2, so
        // the setup runs once.
        assertEquals(0.35, speed(elder));
        elder.m_21051_(Attributes.f_22279_).m_22100_(0.2);
        end.m_7967_(elder);
        assertEquals(0.2, speed(elder));
    }

    @Test
    void anElderGuardianHuntsASurvivalPlayerNearbyThroughTheAir() {
        // With the only player in creative, the elder finds no target and does not fly.
        player.creative = true;
        ElderGuardian elder = elder();
        tick(1);
        assertNull(elder.m_5448_());
        assertFalse(flying(elder));

        Player survivor = spawn(new Player(end), 0, 64, 0);
        tick(1);
        // A survival player at the origin becomes the target and flight starts; velocity has
        // length 0.35, its speed, with positive x and z, from (-30, -30) toward the origin.
        assertSame(survivor, elder.m_5448_());
        assertTrue(flying(elder));
        assertEquals(0.35, elder.m_20184_().m_82553_(), 1.0E-9);
        assertTrue(elder.m_20184_().f_82479_ > 0 && elder.m_20184_().f_82481_ > 0);

        // Once the target is gone, flight stops on the next tick.
        survivor.m_146870_();
        tick(1);
        assertFalse(flying(elder));
    }

    @Test
    void flightStopsWhenNoPlayerIsNearWithAirSwimOffOrWhenItDiesOrLeaves() {
        ElderGuardian elder = elder();
        tick(1);
        assertTrue(flying(elder));
        // Moving the player to x 1000 stops flight, moving it back resumes it, and turning
        // elderGuardianAirSwimEnabled off stops it within one tick.
        player.m_6021_(1000, 64, 0);
        tick(1);
        assertFalse(flying(elder));
        player.m_6021_(0, 64, 0);
        tick(1);
        assertTrue(flying(elder));
        config(JalleMexConfig.INSTANCE.elderGuardianAirSwimEnabled, false);
        tick(1);
        assertFalse(flying(elder));

        config(JalleMexConfig.INSTANCE.elderGuardianAirSwimEnabled, true);
        tick(1);
        assertTrue(flying(elder));
        // m_146870_ ends flight at once, without a tick.
        elder.m_146870_();
        assertFalse(flying(elder));

        ElderGuardian dying = elder();
        tick(1);
        assertTrue(flying(dying));
        dying.m_21153_(1.0F);
        // A killing hit also ends flight without a tick.
        hit(dying, player, 1.0F);
        assertFalse(flying(dying));
    }

    List<EvokerFangs> fangs(double radius) {
        // Distances are matched to 1.0E-6, so a fang counts only at the ring whose radius it sits
        // on.
        return end.entities.stream().filter(EvokerFangs.class::isInstance).map(EvokerFangs.class::cast)
                .filter(f -> Math.abs(f.m_20182_().m_82546_(player.m_20182_()).m_82553_() - radius) < 1.0E-6).toList();
    }

    @Test
    void itsHitOnItsTargetClosesFiveRingsOfFangsOnItThenCoolsDown() {
        ElderGuardian elder = elder();
        tick(1);
        // A hit on its target at tick 1 brings 20 fangs at radius 5 one tick later and none yet at
        // 4; the radius-4 ring of 16 is there 7 ticks after that.
        hit(player, elder, 1.0F);
        tick(1);
        assertEquals(20, fangs(5).size());
        assertEquals(0, fangs(4).size());
        tick(7);
        assertEquals(16, fangs(4).size());
        // A second hit during the attack adds no rings: 24 ticks later the counts are 20, 16, 12,
        // 8, 8, with 5 sounds.
        hit(player, elder, 1.0F);
        tick(24);
        assertEquals(List.of(20, 16, 12, 8, 8), List.of(fangs(5).size(), fangs(4).size(), fangs(3).size(), fangs(2).size(), fangs(1).size()));
        assertEquals(5, end.sounds.size());

        // A hit after the attack has run starts a new one, taking radius 5 from 20 to 40.
        hit(player, elder, 1.0F);
        tick(1);
        assertEquals(40, fangs(5).size());
    }

    @Test
    void withTheGuardianSwitchOffGuardiansStayVanilla() {
        config(JalleMexConfig.INSTANCE.enableGuardianEnhancement, false);
        Guardian guardian = spawn(new Guardian(EntityType.GUARDIAN, end), 4, 64, 0);
        // With the switch off, thorns are gone and the player stays at 20; the elder keeps speed
        // 0.3, takes no target and does not fly.
        hit(guardian, player, 8.0F);
        assertEquals(20.0F, player.m_21223_());
        ElderGuardian elder = elder();
        tick(1);
        assertEquals(0.3, speed(elder));
        assertNull(elder.m_5448_());
        assertFalse(flying(elder));
    }
}
