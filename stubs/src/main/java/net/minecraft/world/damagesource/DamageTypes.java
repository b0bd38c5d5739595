// Stand-in for Minecraft 1.20.1's DamageTypes (not the real game).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public class DamageTypes {
    /**
     * Only msgId here, unlike Minecraft's fuller DamageType record.
     */
    public record DamageType(String msgId) {}

    public static final ResourceKey<DamageType> f_268440_ = new ResourceKey<>("thorns");
    public static final ResourceKey<DamageType> MOB_ATTACK = new ResourceKey<>("mob_attack");
    public static final ResourceKey<DamageType> GENERIC = new ResourceKey<>("generic");
}
