// The example start (part of the stand-in, not the mod): boots the mod through the stand-in loader, runs a
// stand-in server with a player and the bosses in the End, and prints what happened, read back from the level.
package example;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;

public class ExampleServer {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final ServerLevel END = SERVER.getLevel(Level.f_46430_);
    private static final Set<Entity> SEEN = new HashSet<>();
    private static int explosions;
    private static int particles;
    private static int sounds;

    public static void main(String[] args) throws Exception {
        System.out.println("Loaded: " + ModLoader.loadMods().stream().map(mod -> mod.getClass().getName()).toList());
        Player player = join(new Player(END), 0, 64, 0);
        EnderMan enderman = join(new EnderMan(EntityType.ENDERMAN, END), 4, 64, 0);
        EnderMan nearby = join(new EnderMan(EntityType.ENDERMAN, END), 8, 64, 8);
        WitherBoss wither = join(new WitherBoss(EntityType.WITHER, END), 10, 64, -10);
        EnderDragon dragon = join(new EnderDragon(EntityType.ENDER_DRAGON, END), 300, 90, 0);
        Guardian guardian = join(new Guardian(EntityType.GUARDIAN, END), -6, 64, 0);
        ElderGuardian elder = join(new ElderGuardian(EntityType.ELDER_GUARDIAN, END), -30, 64, -30);
        wither.m_6710_(player);
        report("spawned in the End");

        tick(300);
        System.out.printf("dragon at %s; elder guardian at %s, target %s, no gravity %s, velocity %s%n",
                dragon.m_20182_(), elder.m_20182_(), name(elder.m_5448_()), elder.isNoGravity(), elder.m_20184_());
        report("300 ticks later");

        hit(player, enderman, 20.0F);
        hit(player, guardian, 8.0F);
        hit(player, elder, 8.0F);
        System.out.println("player health after hitting both guardians: " + player.m_21223_());
        hit(player, dragon, 10.0F);
        hit(player, wither, 100.0F);
        hit(player, wither, 100.0F);
        System.out.println("wither takes an effect: " + wither.addEffect("poison") + ", dragon: " + dragon.addEffect("poison"));
        wither.knockback(1.0, 1.0, 0.0);
        dragon.knockback(1.0, 1.0, 0.0);
        System.out.println("after knockback: wither velocity " + wither.m_20184_() + ", dragon velocity " + dragon.m_20184_());

        player.m_6469_(elder.m_269291_().mobAttack(elder), 2.0F);
        tick(40);
        report("the elder guardian hit the player; 40 ticks later");

        dragon.m_31157_().setPhase(EnderDragonPhase.f_31380_);
        tick(40);
        report("the dragon landed; 40 ticks later");

        killSlowly(player, wither);
        killSlowly(player, dragon);
        killSlowly(player, enderman);
        System.out.println("the enderman nearby now targets " + name(nearby.m_5448_()));
    }

    private static <T extends Entity> T join(T entity, double x, double y, double z) {
        entity.m_6021_(x, y, z);
        entity.m_9236_().m_7967_(entity);
        return entity;
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SERVER.tick();
        }
    }

    private static void hit(Player player, LivingEntity target, float amount) {
        float before = target.m_21223_();
        target.m_6469_(player.m_269291_().mobAttack(player), amount);
        System.out.printf("player hits %s for %.1f: health %.1f -> %.1f of %.1f%n",
                name(target), amount, before, target.m_21223_(), target.m_21233_());
        report("after that hit");
    }

    /** Hits of 20, a tick apart, until it dies, as a player would. */
    private static void killSlowly(Player player, LivingEntity target) {
        int hits = 0;
        while (target.m_6084_() && hits++ < 2000) {
            target.m_6469_(player.m_269291_().mobAttack(player), 20.0F);
            tick(1);
        }
        report(name(target) + " killed in " + hits + " hits");
    }

    private static String name(Entity entity) {
        return entity == null ? "none" : entity.getType() == EntityType.PLAYER ? "player" : entity.getClass().getSimpleName();
    }

    /** Prints what the End holds that is new since the last report. */
    private static void report(String when) {
        System.out.println("-- " + when);
        Map<String, Integer> others = new TreeMap<>();
        for (Entity entity : END.entities) {
            if (!SEEN.add(entity)) continue;
            if (entity instanceof LivingEntity living) {
                System.out.printf("   %s%s at %s, health %.1f of %.1f%s%n", name(entity),
                        entity.getCustomName() == null ? "" : " '" + entity.getCustomName().getString() + "'",
                        entity.m_20182_(), living.m_21223_(), living.m_21233_(),
                        entity instanceof Mob mob && mob.m_5448_() != null ? ", target " + name(mob.m_5448_()) : "");
            } else {
                others.merge(name(entity), 1, Integer::sum);
            }
        }
        others.forEach((name, count) -> System.out.println("   " + count + " new " + name));
        END.explosions.subList(explosions, END.explosions.size()).forEach(e -> System.out.printf(
                "   explosion of radius %.0f at (%.0f, %.0f, %.0f), %s%n", e.radius(), e.x(), e.y(), e.z(), e.interaction()));
        END.particles.subList(particles, END.particles.size()).stream()
                .collect(Collectors.groupingBy(p -> p.type().name(), TreeMap::new, Collectors.toList()))
                .forEach((type, bursts) -> System.out.printf("   %d bursts of %s particles, the first at (%.0f, %.0f, %.0f)%n",
                        bursts.size(), type, bursts.get(0).x(), bursts.get(0).y(), bursts.get(0).z()));
        END.sounds.subList(sounds, END.sounds.size()).forEach(s -> System.out.println("   sound " + s.sound().name()));
        explosions = END.explosions.size();
        particles = END.particles.size();
        sounds = END.sounds.size();
    }
}
