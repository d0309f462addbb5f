// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable task;
    final boolean sync;
    final long period;
    long due;
    boolean cancelled;

    BukkitTask(int id, Plugin owner, Runnable task, boolean sync, long due, long period) {
        this.id = id; this.owner = owner; this.task = task; this.sync = sync; this.due = due; this.period = period;
    }

    public int getTaskId() { return id; }
    public Plugin getOwner() { return owner; }
    public boolean isSync() { return sync; }
    public boolean isCancelled() { return cancelled; }
    /**
     * Only sets the flag; Bukkit cancels through the scheduler.
     */
    public void cancel() { cancelled = true; }
}
