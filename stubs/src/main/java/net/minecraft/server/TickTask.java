// Stand-in for Minecraft 1.20.1's TickTask (not the real game): runs once the server's tick count reaches tick.
package net.minecraft.server;

public record TickTask(int tick, Runnable runnable) implements Runnable {
    @Override
    public void run() {
        runnable.run();
    }
}
