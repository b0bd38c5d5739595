/*
 * Checks start-up: the fixture's single load built exactly one JalleMexMod, which registered
 * JalleMexConfig.SPEC as the common config. An enderman spawned later gets the base of 100,
 * showing that events reach the mod's subscribers.
 */
package com.jallemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.jallemex.config.JalleMexConfig;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

class ModLoadTest extends ServerFixture {
    @Test
    void loaderConstructsTheModWhichRegistersItsConfigAndEventsReachItsSubscribers() {
        assertEquals(List.of(JalleMexMod.class), MODS.stream().map(Object::getClass).toList());
        assertSame(JalleMexConfig.SPEC, ModLoadingContext.get().getConfig(ModConfig.Type.COMMON));

        EnderMan enderman = spawn(new EnderMan(EntityType.ENDERMAN, end), 4, 64, 0);
        assertEquals(100.0F, enderman.m_21233_());
        assertEquals(100.0F, enderman.m_21223_());
    }
}
