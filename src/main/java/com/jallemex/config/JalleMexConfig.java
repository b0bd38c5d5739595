/*
 * Declares the mod's whole config schema once, during class initialisation. A single
 * ForgeConfigSpec.Builder is handed to the Config constructor, which defines every key with its
 * default and, for numbers, its allowed range; only then is the builder turned into SPEC. INSTANCE
 * holds the value handles returned by those definitions, and SPEC is what the mod entry point
 * registers with Forge. Keys are grouped into nested sections by push and pop: general wraps
 * enderman, wither, dragon, guardian and shared. Both fields are static final, so the schema
 * cannot change after the class has loaded.
 */
package com.jallemex.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class JalleMexConfig {
    /**
     * Built spec covering every key defined through the shared builder; it exists only after the
     * Config constructor below has finished.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Handles for reading each setting. A handle reports the value loaded from the config file,
     * not the default passed when the key was defined.
     */
    public static final Config INSTANCE;

    static {
        // One builder is shared by all the definitions and by the build call, so every key defined
        // through it becomes part of SPEC.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Has to run before build(): the builder collects keys as the define calls run, so
        // building first would produce a spec without them.
        INSTANCE = new Config(builder);
        SPEC = builder.build();
    }

    /**
     * Holds one typed handle per key. The constructor is the only place they are assigned, and it
     * both creates the handles and lays out the sections of the file.
     */
    public static class Config {
        /**
         * Boolean keys come from define(name, default), which yields a BooleanValue; each section
         * opens with one such master toggle.
         */
        public final ForgeConfigSpec.BooleanValue enableEndermanEnhancement;
        /**
         * Double keys come from the double overload of defineInRange, selected by the D-suffixed
         * literals; the three fractions that follow are bounded by 0.0 and 1.0.
         */
        public final ForgeConfigSpec.DoubleValue endermanBaseHealth;
        public final ForgeConfigSpec.DoubleValue endermanNormalDamageReduction;
        public final ForgeConfigSpec.DoubleValue endermanEndDamageReduction;
        public final ForgeConfigSpec.DoubleValue endermanEndDamageCap;
        public final ForgeConfigSpec.BooleanValue endermanEnrageNearbyEndermen;
        public final ForgeConfigSpec.DoubleValue endermanEnrageRadius;
        /**
         * Int keys come from the int overload of defineInRange, which is why their literals carry
         * no suffix. Passing int literals where a DoubleValue field is assigned would not compile.
         */
        public final ForgeConfigSpec.IntValue endermanMaxEnraged;
        public final ForgeConfigSpec.DoubleValue endermanEnragedExtraDamage;

        public final ForgeConfigSpec.BooleanValue enableWitherEnhancement;
        public final ForgeConfigSpec.BooleanValue witherSummonEnabled;
        public final ForgeConfigSpec.IntValue witherSummonCooldown;
        public final ForgeConfigSpec.IntValue witherSummonCount;
        public final ForgeConfigSpec.DoubleValue witherSummonRange;
        public final ForgeConfigSpec.BooleanValue witherSkullLifetimeEnabled;
        public final ForgeConfigSpec.IntValue witherSkullLifetime;
        public final ForgeConfigSpec.BooleanValue witherDebuffImmunityEnabled;
        public final ForgeConfigSpec.BooleanValue witherKnockbackImmunityEnabled;
        public final ForgeConfigSpec.BooleanValue witherHalfHealthPhaseEnabled;
        public final ForgeConfigSpec.DoubleValue witherHalfHealthDamageMultiplier;
        public final ForgeConfigSpec.IntValue witherHalfHealthInvincibleTicks;
        public final ForgeConfigSpec.BooleanValue witherHalfHealthFakeExplosionEnabled;
        public final ForgeConfigSpec.DoubleValue witherHalfHealthExplosionRadius;
        public final ForgeConfigSpec.DoubleValue witherHalfHealthExplosionDamage;
        public final ForgeConfigSpec.BooleanValue witherDamageCapEnabled;
        public final ForgeConfigSpec.DoubleValue witherDamageCapRatio;
        public final ForgeConfigSpec.IntValue witherDamageCapInvincibleTicks;
        public final ForgeConfigSpec.BooleanValue witherDeathSuperExplosionEnabled;
        public final ForgeConfigSpec.DoubleValue witherDeathSuperExplosionRadius;
        public final ForgeConfigSpec.DoubleValue witherDeathSuperExplosionDamage;

        public final ForgeConfigSpec.BooleanValue enableDragonEnhancement;
        public final ForgeConfigSpec.BooleanValue dragonHomeTeleportEnabled;
        public final ForgeConfigSpec.DoubleValue dragonHomeRange;
        public final ForgeConfigSpec.BooleanValue dragonAreaCrystalEnabled;
        public final ForgeConfigSpec.IntValue dragonAreaCrystalCooldown;
        public final ForgeConfigSpec.DoubleValue dragonAreaCrystalRange;
        public final ForgeConfigSpec.IntValue dragonAreaCrystalCount;
        public final ForgeConfigSpec.BooleanValue dragonAttackCounterEnabled;
        public final ForgeConfigSpec.IntValue dragonAttackCounterCooldown;
        public final ForgeConfigSpec.BooleanValue dragonLandingFireballEnabled;
        public final ForgeConfigSpec.IntValue dragonLandingFireballInterval;
        public final ForgeConfigSpec.IntValue dragonLandingFireballCount;
        public final ForgeConfigSpec.DoubleValue dragonLandingFireballRange;
        public final ForgeConfigSpec.BooleanValue dragonStrafeBombEnabled;
        public final ForgeConfigSpec.IntValue dragonStrafeBombCooldown;
        public final ForgeConfigSpec.BooleanValue dragonDebuffImmunityEnabled;
        public final ForgeConfigSpec.BooleanValue dragonKnockbackImmunityEnabled;
        public final ForgeConfigSpec.BooleanValue dragonHalfHealthPhaseEnabled;
        public final ForgeConfigSpec.BooleanValue dragonHalfHealthMultiDamageEnabled;
        public final ForgeConfigSpec.DoubleValue dragonHalfHealthDamageMultiplier;
        public final ForgeConfigSpec.BooleanValue dragonDamageCapEnabled;
        public final ForgeConfigSpec.DoubleValue dragonDamageCapRatio;
        public final ForgeConfigSpec.IntValue dragonDamageCapInvincibleTicks;
        public final ForgeConfigSpec.BooleanValue dragonHalfHealthEndermanAggroEnabled;
        public final ForgeConfigSpec.DoubleValue dragonHalfHealthEndermanAggroRange;
        public final ForgeConfigSpec.IntValue dragonHalfHealthEndermanAggroCount;
        public final ForgeConfigSpec.DoubleValue dragonHalfHealthEndermanExtraDamagePct;
        public final ForgeConfigSpec.IntValue dragonHalfHealthInvincibleTicks;
        public final ForgeConfigSpec.BooleanValue dragonDeathShulkerEnabled;
        public final ForgeConfigSpec.IntValue dragonDeathShulkerCount;
        public final ForgeConfigSpec.DoubleValue dragonDeathShulkerHealth;
        public final ForgeConfigSpec.DoubleValue dragonDeathShulkerDamage;

        public final ForgeConfigSpec.BooleanValue enableGuardianEnhancement;
        public final ForgeConfigSpec.BooleanValue guardianThornsReflectEnabled;
        public final ForgeConfigSpec.DoubleValue guardianThornsReflectRatio;
        public final ForgeConfigSpec.BooleanValue enableElderGuardianEnhancement;
        public final ForgeConfigSpec.DoubleValue elderGuardianMovementSpeed;
        public final ForgeConfigSpec.DoubleValue elderGuardianScanRange;
        public final ForgeConfigSpec.BooleanValue elderGuardianAirSwimEnabled;
        public final ForgeConfigSpec.BooleanValue elderGuardianLaserFangsEnabled;
        public final ForgeConfigSpec.IntValue elderGuardianLaserFangRings;
        public final ForgeConfigSpec.IntValue elderGuardianLaserFangRingDelay;
        public final ForgeConfigSpec.IntValue elderGuardianLaserFangCooldown;

        /**
         * These two toggles sit in their own shared section rather than under any single boss
         * section.
         */
        public final ForgeConfigSpec.BooleanValue enableBossImmunityTweaks;
        public final ForgeConfigSpec.BooleanValue enableBossKnockbackImmunity;

        /**
         * Defines keys in the same order as the fields above and stores them as
         * general.<section>.<key>. For example, wither_summon_count lands at
         * general.wither.wither_summon_count with default 3.
         */
        public Config(ForgeConfigSpec.Builder builder) {
            // comment() attaches to the next entry, here the pushed section, so the text is
            // written above that section in the file; this outer general section encloses all the
            // others.
            builder.comment("Boss Enhancement Configuration").push("general");

            builder.comment("Enderman enhancements").push("enderman");
            enableEndermanEnhancement = builder.define("enable_enderman_enhancement", true);
            // Range 1.0 to 2048.0 with default 100.0. A loaded value outside these bounds fails
            // the spec's range check and is not accepted as written.
            endermanBaseHealth = builder.defineInRange("enderman_base_health", 100.0D, 1.0D, 2048.0D);
            endermanNormalDamageReduction = builder.defineInRange("enderman_normal_damage_reduction", 0.5D, 0.0D, 1.0D);
            endermanEndDamageReduction = builder.defineInRange("enderman_end_damage_reduction", 0.25D, 0.0D, 1.0D);
            // Default 0.07 lies inside the same 0.0 to 1.0 range used by the other enderman
            // fractions.
            endermanEndDamageCap = builder.defineInRange("enderman_end_damage_cap", 0.07D, 0.0D, 1.0D);
            endermanEnrageNearbyEndermen = builder.define("enderman_enrage_nearby_endermen", true);
            endermanEnrageRadius = builder.defineInRange("enderman_enrage_radius", 32.0D, 1.0D, 128.0D);
            // Int range 1 to 64, so zero cannot be configured; default 8.
            endermanMaxEnraged = builder.defineInRange("enderman_max_enraged", 8, 1, 64);
            endermanEnragedExtraDamage = builder.defineInRange("enderman_enraged_extra_damage", 0.05D, 0.0D, 1.0D);
            builder.pop();

            builder.comment("Wither enhancements").push("wither");
            enableWitherEnhancement = builder.define("enable_wither_enhancement", true);
            witherSummonEnabled = builder.define("wither_summon_enabled", true);
            // Cooldown keys in this file use 1 as their lower bound, so none of them can be set to
            // zero.
            witherSummonCooldown = builder.defineInRange("wither_summon_cooldown", 200, 1, 20000);
            // Unlike most counts here the minimum is 0, so the file may set this to zero; default
            // 3.
            witherSummonCount = builder.defineInRange("wither_summon_count", 3, 0, 64);
            witherSummonRange = builder.defineInRange("wither_summon_range", 5.0D, 0.0D, 128.0D);
            witherSkullLifetimeEnabled = builder.define("wither_skull_lifetime_enabled", true);
            witherSkullLifetime = builder.defineInRange("wither_skull_lifetime", 200, 1, 20000);
            witherDebuffImmunityEnabled = builder.define("wither_debuff_immunity_enabled", true);
            witherKnockbackImmunityEnabled = builder.define("wither_knockback_immunity_enabled", true);
            witherHalfHealthPhaseEnabled = builder.define("wither_half_health_phase_enabled", true);
            // This multiplier and the dragon one below share the range 1.0 to 100.0, so a
            // configured value never goes below 1.0.
            witherHalfHealthDamageMultiplier = builder.defineInRange("wither_half_health_damage_multiplier", 2.0D, 1.0D, 100.0D);
            // Range 0 to 2000 with default 120, the same bounds used for
            // dragon_half_health_invincible_ticks.
            witherHalfHealthInvincibleTicks = builder.defineInRange("wither_half_health_invincible_ticks", 120, 0, 2000);
            witherHalfHealthFakeExplosionEnabled = builder.define("wither_half_health_fake_explosion_enabled", true);
            witherHalfHealthExplosionRadius = builder.defineInRange("wither_half_health_explosion_radius", 32.0D, 1.0D, 256.0D);
            witherHalfHealthExplosionDamage = builder.defineInRange("wither_half_health_explosion_damage", 50.0D, 0.0D, 100000.0D);
            witherDamageCapEnabled = builder.define("wither_damage_cap_enabled", true);
            // Minimum is 0.01 instead of 0.0, so the ratio cannot be configured to zero; default
            // 0.1. The dragon ratio uses the same bounds.
            witherDamageCapRatio = builder.defineInRange("wither_damage_cap_ratio", 0.1D, 0.01D, 1.0D);
            // Range 0 to 200 with default 10; the dragon counterpart has identical bounds.
            witherDamageCapInvincibleTicks = builder.defineInRange("wither_damage_cap_invincible_ticks", 10, 0, 200);
            witherDeathSuperExplosionEnabled = builder.define("wither_death_super_explosion_enabled", true);
            witherDeathSuperExplosionRadius = builder.defineInRange("wither_death_super_explosion_radius", 48.0D, 1.0D, 256.0D);
            // Default 666.0 within 0.0 to 100000.0, the same upper bound used for the other
            // explosion and shulker damage values.
            witherDeathSuperExplosionDamage = builder.defineInRange("wither_death_super_explosion_damage", 666.0D, 0.0D, 100000.0D);
            builder.pop();

            builder.comment("Ender dragon enhancements").push("dragon");
            // The key string is enable_ender_dragon_enhancement, which does not mirror the field
            // name enableDragonEnhancement; the file uses the key string.
            enableDragonEnhancement = builder.define("enable_ender_dragon_enhancement", true);
            dragonHomeTeleportEnabled = builder.define("dragon_home_teleport_enabled", true);
            dragonHomeRange = builder.defineInRange("dragon_home_range", 256.0D, 1.0D, 1024.0D);
            dragonAreaCrystalEnabled = builder.define("dragon_area_crystal_enabled", true);
            dragonAreaCrystalCooldown = builder.defineInRange("dragon_area_crystal_cooldown", 200, 1, 20000);
            dragonAreaCrystalRange = builder.defineInRange("dragon_area_crystal_range", 128.0D, 1.0D, 256.0D);
            // The default of 1 is also the minimum, so this count can be raised but never lowered.
            dragonAreaCrystalCount = builder.defineInRange("dragon_area_crystal_count", 1, 1, 64);
            dragonAttackCounterEnabled = builder.define("dragon_attack_counter_enabled", true);
            dragonAttackCounterCooldown = builder.defineInRange("dragon_attack_counter_cooldown", 20, 1, 2000);
            dragonLandingFireballEnabled = builder.define("dragon_landing_fireball_enabled", true);
            dragonLandingFireballInterval = builder.defineInRange("dragon_landing_fireball_interval", 40, 1, 2000);
            dragonLandingFireballCount = builder.defineInRange("dragon_landing_fireball_count", 8, 1, 64);
            dragonLandingFireballRange = builder.defineInRange("dragon_landing_fireball_range", 40.0D, 1.0D, 256.0D);
            dragonStrafeBombEnabled = builder.define("dragon_strafe_bomb_enabled", true);
            // Default 600 within 1 to 20000, three times the default of the area crystal cooldown
            // above.
            dragonStrafeBombCooldown = builder.defineInRange("dragon_strafe_bomb_cooldown", 600, 1, 20000);
            dragonDebuffImmunityEnabled = builder.define("dragon_debuff_immunity_enabled", true);
            dragonKnockbackImmunityEnabled = builder.define("dragon_knockback_immunity_enabled", true);
            dragonHalfHealthPhaseEnabled = builder.define("dragon_half_health_phase_enabled", true);
            dragonHalfHealthMultiDamageEnabled = builder.define("dragon_half_health_multi_damage_enabled", true);
            dragonHalfHealthDamageMultiplier = builder.defineInRange("dragon_half_health_damage_multiplier", 2.0D, 1.0D, 100.0D);
            dragonDamageCapEnabled = builder.define("dragon_damage_cap_enabled", true);
            dragonDamageCapRatio = builder.defineInRange("dragon_damage_cap_ratio", 0.1D, 0.01D, 1.0D);
            dragonDamageCapInvincibleTicks = builder.defineInRange("dragon_damage_cap_invincible_ticks", 10, 0, 200);
            dragonHalfHealthEndermanAggroEnabled = builder.define("dragon_half_health_enderman_aggro_enabled", true);
            dragonHalfHealthEndermanAggroRange = builder.defineInRange("dragon_half_health_enderman_aggro_range", 128.0D, 1.0D, 256.0D);
            // Default 128 within 1 to 1024, a wider int range than any other count in this file.
            dragonHalfHealthEndermanAggroCount = builder.defineInRange("dragon_half_health_enderman_aggro_count", 128, 1, 1024);
            dragonHalfHealthEndermanExtraDamagePct = builder.defineInRange("dragon_half_health_enderman_extra_damage_pct", 0.05D, 0.0D, 1.0D);
            dragonHalfHealthInvincibleTicks = builder.defineInRange("dragon_half_health_invincible_ticks", 120, 0, 2000);
            dragonDeathShulkerEnabled = builder.define("dragon_death_shulker_enabled", true);
            // Minimum 0 allows zero; default 10 within 0 to 128.
            dragonDeathShulkerCount = builder.defineInRange("dragon_death_shulker_count", 10, 0, 128);
            // Range 1.0 to 100000.0 with default 5000.0, so this value cannot be set to zero,
            // unlike the shulker damage below, whose minimum is 0.0.
            dragonDeathShulkerHealth = builder.defineInRange("dragon_death_shulker_health", 5000.0D, 1.0D, 100000.0D);
            dragonDeathShulkerDamage = builder.defineInRange("dragon_death_shulker_damage", 500.0D, 0.0D, 100000.0D);
            builder.pop();

            builder.comment("Guardian and elder guardian enhancements").push("guardian");
            enableGuardianEnhancement = builder.define("enable_guardian_enhancement", true);
            guardianThornsReflectEnabled = builder.define("guardian_thorns_reflect_enabled", true);
            guardianThornsReflectRatio = builder.defineInRange("guardian_thorns_reflect_ratio", 0.25D, 0.0D, 1.0D);
            enableElderGuardianEnhancement = builder.define("enable_elder_guardian_enhancement", true);
            // Range 0.0 to 10.0 with default 0.35.
            elderGuardianMovementSpeed = builder.defineInRange("elder_guardian_movement_speed", 0.35D, 0.0D, 10.0D);
            // Range 1.0 to 512.0, the widest double range in this file; default 256.0.
            elderGuardianScanRange = builder.defineInRange("elder_guardian_scan_range", 256.0D, 1.0D, 512.0D);
            elderGuardianAirSwimEnabled = builder.define("elder_guardian_air_swim_enabled", true);
            elderGuardianLaserFangsEnabled = builder.define("elder_guardian_laser_fangs_enabled", true);
            // Range 1 to 16 with default 5. The delay and cooldown after it have a minimum of 0,
            // so those may be zero.
            elderGuardianLaserFangRings = builder.defineInRange("elder_guardian_laser_fang_rings", 5, 1, 16);
            elderGuardianLaserFangRingDelay = builder.defineInRange("elder_guardian_laser_fang_ring_delay", 8, 0, 200);
            elderGuardianLaserFangCooldown = builder.defineInRange("elder_guardian_laser_fang_cooldown", 20, 0, 2000);
            builder.pop();

            // Closing the guardian section before this push puts these keys at general.shared
            // rather than under guardian.
            builder.comment("Cross-boss shared toggles").push("shared");
            enableBossImmunityTweaks = builder.define("enable_boss_immunity_tweaks", true);
            enableBossKnockbackImmunity = builder.define("enable_boss_knockback_immunity", true);
            builder.pop();

            // Closes the outer general section. Every push above has a matching pop, and dropping
            // one would nest the sections that follow inside the wrong parent.
            builder.pop();
        }
    }
}
