// Stand-in for Minecraft 1.20.1's SoundEvents (not the real game).
package net.minecraft.sounds;

public class SoundEvents {
    public record SoundEvent(String name) {}

    public static final SoundEvent f_11862_ = new SoundEvent("evoker.cast_spell");
    public static final SoundEvent f_11913_ = new SoundEvent("generic.explode");
}
