/*
 * Checks the enderman changes: a health of 100 set when it joins, damage cut by dimension, and
 * rage spread by a death in the End. An enraged enderman deals more, but only to its target.
 * enderman spawns one at y 64 in the given level, and hits use the fixture's mobAttack source. The
 * last test shows none of this outside the End or with enableEndermanEnhancement off.
 */
package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import com.jallemex.config.JalleMexConfig;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class EndermanTest extends ServerFixture {
    EnderMan enderman(ServerLevel level, double x, double z) {
        return spawn(new EnderMan(EntityType.ENDERMAN, level), x, 64, z);
    }

    @Test
    void baseHealthIsSetOnlyWhenItFirstJoins() {
        EnderMan enderman = enderman(end, 4, 0);
        enderman.m_21153_(60.0F);
        // Joining again with m_21223_ at 60 leaves it at 60, so the setup runs only on the first
        // join.
        end.m_7967_(enderman);
        assertEquals(100.0F, enderman.m_21233_());
        assertEquals(60.0F, enderman.m_21223_());
    }

    @Test
    void hitsAreHalvedInTheOverworldAndQuarteredAndCappedAt7PercentInTheEnd() {
        EnderMan overworldEnderman = enderman(overworld, 4, 0);
        // In the overworld 20 becomes 10, leaving 90 of 100.
        hit(overworldEnderman, player, 20.0F);
        assertEquals(90.0F, overworldEnderman.m_21223_());
        EnderMan endEnderman = enderman(end, 4, 0);
        // In the End 20 becomes 5; a 100 hit would be 25 but is capped at 7, 7% of 100, leaving
        // 88.
        hit(endEnderman, player, 20.0F);
        assertEquals(95.0F, endEnderman.m_21223_());
        hit(endEnderman, player, 100.0F);
        assertEquals(88.0F, endEnderman.m_21223_());
    }

    @Test
    void aDeathInTheEndEnragesUpTo8EndermenWithin32BlocksWhoseHitsThenDealMore() {
        EnderMan victim = enderman(end, 4, 0);
        List<EnderMan> nearby = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            nearby.add(enderman(end, 4 + i, 10));
        }
        EnderMan far = enderman(end, 4, 40);
        victim.m_21153_(1.0F);
        hit(victim, player, 4.0F);
        // Of ten endermen 10 blocks away, exactly 8 take the player as target; far, 40 blocks
        // away, takes none.
        assertEquals(8, nearby.stream().filter(e -> e.m_5448_() == player).count());
        assertNull(far.m_5448_());

        EnderMan enraged = nearby.stream().filter(e -> e.m_5448_() == player).findFirst().orElseThrow();
        // A 2-point hit from enraged takes 3 off its target (20 to 17), a hit from far takes 2 (17
        // to 15), and enraged's hit on a bystander takes only 2.
        hit(player, enraged, 2.0F);
        assertEquals(17.0F, player.m_21223_());
        hit(player, far, 2.0F);
        assertEquals(15.0F, player.m_21223_());
        Player bystander = spawn(new Player(end), 2, 64, 0);
        hit(bystander, enraged, 2.0F);
        assertEquals(18.0F, bystander.m_21223_());
    }

    @Test
    void outsideTheEndOrWithTheSwitchOffEndermenStayVanilla() {
        EnderMan victim = enderman(overworld, 4, 0);
        EnderMan other = enderman(overworld, 8, 0);
        victim.m_21153_(1.0F);
        hit(victim, player, 4.0F);
        // A death in the overworld enrages no neighbour.
        assertNull(other.m_5448_());

        config(JalleMexConfig.INSTANCE.enableEndermanEnhancement, false);
        EnderMan vanilla = enderman(end, 4, 0);
        // With the switch off an End enderman has 40 and takes the whole 20.
        assertEquals(40.0F, vanilla.m_21223_());
        hit(vanilla, player, 20.0F);
        assertEquals(20.0F, vanilla.m_21223_());
    }
}
