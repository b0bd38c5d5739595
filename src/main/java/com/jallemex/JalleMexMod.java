package com.jallemex;

import com.jallemex.config.JalleMexConfig;
import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod("boss_enhancement")
public class JalleMexMod {
    public static final Logger LOGGER = LogUtils.getLogger();

    public JalleMexMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, JalleMexConfig.SPEC);
    }
}
