// Stand-in for Minecraft 1.20.1's ResourceKey (not the real game).
package net.minecraft.resources;

/**
 * No registry name, unlike Minecraft's keys.
 */
public record ResourceKey<T>(String location) {}
