// Stand-in for Minecraft 1.20.1's LivingEntity (not the real game): health, attributes and effects, with
// Forge's hooks in the order that Forge fires them.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public class LivingEntity extends Entity {
    public static class AttributeInstance {
        private double baseValue;

        AttributeInstance(double baseValue) {
            this.baseValue = baseValue;
        }

        public void m_22100_(double baseValue) {
            this.baseValue = baseValue;
        }

        public double getValue() {
            return baseValue;
        }
    }

    private final Map<Attributes.Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Set<String> activeEffects = new HashSet<>();
    private float health;
    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        attributes.put(Attributes.f_22276_, new AttributeInstance(type.maxHealth));
        attributes.put(Attributes.f_22279_, new AttributeInstance(0.3)); // an elder guardian's vanilla speed
        health = type.maxHealth;
    }

    public AttributeInstance m_21051_(Attributes.Attribute attribute) {
        return attributes.get(attribute);
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).getValue();
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public Set<String> getActiveEffects() {
        return activeEffects;
    }

    public boolean m_21219_() {
        boolean had = !activeEffects.isEmpty();
        activeEffects.clear();
        return had;
    }

    public boolean addEffect(String effect) {
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this);
        MinecraftForge.EVENT_BUS.post(applicable);
        return applicable.getResult() != Event.Result.DENY && activeEffects.add(effect);
    }

    public void knockback(double strength, double x, double z) {
        if (MinecraftForge.EVENT_BUS.post(new LivingKnockBackEvent(this))) return;
        // Listeners cannot change strength or direction here, and knockback resistance and the
        // game's upward push on the ground are left out.
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        Vec3 old = m_20184_();
        m_20334_(old.f_82479_ / 2.0 - push.f_82479_, old.f_82480_, old.f_82481_ / 2.0 - push.f_82481_);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No invulnerability ticks, armour or absorption apply here, so hits in quick succession
        // each land in full.
        if (!m_6084_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(hurt) && hurt.getAmount() > 0.0F) {
            LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
            if (!MinecraftForge.EVENT_BUS.post(damage)) {
                m_21153_(health - damage.getAmount());
            }
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        // Death removes the entity at once; in the game it stays for its death animation first.
        if (health <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            m_146870_();
        }
        return true;
    }

    @Override
    public void tick() {
        if (!MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            super.tick();
        }
    }
}
