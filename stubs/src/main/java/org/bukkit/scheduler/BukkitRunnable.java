// Stand-in for the Bukkit server API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** The tick of the next run, and the ticks between runs (0: runs once). */
    public long nextTick, period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        plugin.getServer().schedule(this, delay);
    }

    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }
}
