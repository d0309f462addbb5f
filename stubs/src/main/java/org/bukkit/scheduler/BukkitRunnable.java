// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * The scheduler here binds every BukkitRunnable it schedules, even one passed straight to its
     * own run methods; in Bukkit only the runnable's own methods bind it, and they refuse a second
     * schedule before queuing.
     */
    void bind(BukkitTask task) {
        if (this.task != null) throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
        this.task = task;
    }

    public synchronized boolean isCancelled() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.isCancelled();
    }
    public synchronized void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }
    public synchronized int getTaskId() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.getTaskId();
    }

    public BukkitTask runTask(Plugin plugin) { return Bukkit.getScheduler().runTask(plugin, this); }
    public BukkitTask runTaskLater(Plugin plugin, long delay) { return Bukkit.getScheduler().runTaskLater(plugin, this, delay); }
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period); }
    public BukkitTask runTaskAsynchronously(Plugin plugin) { return Bukkit.getScheduler().runTaskAsynchronously(plugin, this); }
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) { return Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) { return Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period); }
}
