/*
 * Mod entry point: when Forge constructs this class it registers the common config spec and
 * subscribes one instance each of the two event handler classes to the Forge event bus.
 */
package com.jallemex;

import com.jallemex.config.JalleMexConfig;
import com.jallemex.event.EnderDragonHandler;
import com.jallemex.event.WitherJalleMexHandler;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod("boss_enhancement")
public class JalleMexMod {
    public static final Logger LOGGER = LogUtils.getLogger();

    public JalleMexMod() {
        // COMMON config is loaded on both client and server; Forge names its file after the mod id
        // by default.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, JalleMexConfig.SPEC);
        MinecraftForge.EVENT_BUS.register(new EnderDragonHandler());
        MinecraftForge.EVENT_BUS.register(new WitherJalleMexHandler());
    }
}
