// Stand-in for Minecraft 1.20.1's Attributes (not the real game).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public record Attribute(String name) {}

    public static final Attribute f_22276_ = new Attribute("max_health");
    public static final Attribute f_22279_ = new Attribute("movement_speed");
}
