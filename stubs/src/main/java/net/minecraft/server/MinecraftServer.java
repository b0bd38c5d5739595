// Stand-in for Minecraft 1.20.1's server (not the real game): an overworld and the End, ticks and queued tasks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    /**
     * Only the overworld and the End exist here, where the real server also creates the Nether, so
     * a lookup for any other dimension gives null.
     */
    private final List<ServerLevel> levels = List.of(new ServerLevel(this, Level.OVERWORLD), new ServerLevel(this, Level.f_46430_));
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    public ServerLevel m_129783_() {
        return levels.get(0);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.stream().filter(level -> level.m_46472_().equals(dimension)).findFirst().orElse(null);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public int m_129921_() {
        return tickCount;
    }

    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        List<TickTask> due = tasks.stream().filter(task -> task.tick() <= tickCount).toList();
        tasks.removeAll(due);
        due.forEach(TickTask::run);
    }
}
