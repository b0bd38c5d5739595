// Stand-in for Minecraft 1.20.1's EntityType (not the real game): vanilla sizes and default max health.
package net.minecraft.world.entity;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.WitherSkull;

public class EntityType<T extends Entity> {
    public static final EntityType<WitherSkeleton> f_20497_ = new EntityType<>(0.7F, 2.4F, 20.0F);
    public static final EntityType<WitherSkull> f_20498_ = new EntityType<>(0.3125F, 0.3125F, 0.0F);
    public static final EntityType<Shulker> f_20521_ = new EntityType<>(1.0F, 1.0F, 30.0F);
    public static final EntityType<EnderMan> ENDERMAN = new EntityType<>(0.6F, 2.9F, 40.0F);
    public static final EntityType<WitherBoss> WITHER = new EntityType<>(0.9F, 3.5F, 300.0F);
    public static final EntityType<EnderDragon> ENDER_DRAGON = new EntityType<>(16.0F, 8.0F, 200.0F);
    public static final EntityType<Guardian> GUARDIAN = new EntityType<>(0.85F, 0.85F, 30.0F);
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = new EntityType<>(1.9975F, 1.9975F, 80.0F);
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6F, 1.8F, 20.0F);
    public static final EntityType<EvokerFangs> EVOKER_FANGS = new EntityType<>(0.5F, 0.8F, 0.0F);

    public final float width;
    public final float height;
    /**
     * Max health sits on the type only here; in the game it comes from each type's attribute
     * defaults.
     */
    public final float maxHealth;

    private EntityType(float width, float height, float maxHealth) {
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }
}
