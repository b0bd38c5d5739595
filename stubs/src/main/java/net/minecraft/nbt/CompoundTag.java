// Stand-in for Minecraft 1.20.1's CompoundTag (not the real game): named values; a missing one reads as 0 or false.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, value);
    }

    /**
     * A value stored as a number reads as false here, though the game reads any nonzero number as
     * true.
     */
    public boolean m_128471_(String key) {
        return Boolean.TRUE.equals(tags.get(key));
    }

    public void m_128362_(String key, UUID value) {
        tags.put(key, value);
    }

    public UUID m_128342_(String key) {
        return tags.get(key) instanceof UUID uuid ? uuid : null;
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }
}
