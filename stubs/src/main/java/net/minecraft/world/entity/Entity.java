// Stand-in for Minecraft 1.20.1's Entity (not the real game): a position, a velocity and a box; no physics.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Component customName;
    private boolean customNameVisible;
    private boolean noGravity;
    private boolean removed;
    public boolean f_19794_;
    public int f_19797_;
    public int f_19802_;
    public boolean f_19812_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    /**
     * The box comes from the type's fixed size alone, so pose or scale never change it as they do
     * in the game.
     */
    public AABB m_20191_() {
        double half = type.width / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half,
                m_20185_() + half, m_20186_() + type.height, m_20189_() + half);
    }

    public float m_20206_() {
        return type.height;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public double m_20280_(Entity other) {
        Vec3 between = position.m_82546_(other.position);
        return between.m_82553_() * between.m_82553_();
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void m_146870_() {
        if (removed) return;
        removed = true;
        level.entities.remove(this);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_6021_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** The stand-in keeps no rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6021_(x, y, z);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void tick() {
        f_19797_++;
        // Every entity moves by its full velocity each tick, with no gravity, drag or collision,
        // and the no-gravity flag changes nothing; in the game, movement is left to subclasses and
        // blocks stop it.
        position = position.m_82520_(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_);
    }
}
