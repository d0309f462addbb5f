// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Sync and async tasks alike run on the server's tick loop, in order of due tick then of scheduling. */
public class BukkitScheduler {
    private final LongSupplier clock;
    private final Map<Integer, BukkitTask> tasks = new LinkedHashMap<>();
    private int nextId = 1;

    public BukkitScheduler(LongSupplier clock) { this.clock = clock; }

    private BukkitTask schedule(Plugin plugin, Runnable r, boolean sync, long delay, long period) {
        // Only a null plug-in is rejected here; Bukkit also rejects a null task, and throws
        // IllegalPluginAccessException for a plug-in that is not enabled.
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        BukkitTask task = new BukkitTask(nextId++, plugin, r, sync, clock.getAsLong() + Math.max(0, delay), period);
        if (r instanceof BukkitRunnable br) br.bind(task);
        tasks.put(task.id, task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable r) { return schedule(plugin, r, true, 0, -1); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable r, long delay) { return schedule(plugin, r, true, delay, -1); }
    /**
     * Any period below 1 is raised to 1 here, so a negative period repeats every tick; Bukkit
     * raises only 0 to 1 and turns a negative period into a task that runs once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable r, long delay, long period) { return schedule(plugin, r, true, delay, Math.max(1, period)); }
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable r) { return schedule(plugin, r, false, 0, -1); }
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable r, long delay) { return schedule(plugin, r, false, delay, -1); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable r, long delay, long period) { return schedule(plugin, r, false, delay, Math.max(1, period)); }
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable r, long delay) { return runTaskLater(plugin, r, delay).getTaskId(); }
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable r, long delay, long period) { return runTaskTimer(plugin, r, delay, period).getTaskId(); }

    public void cancelTask(int id) {
        BukkitTask task = tasks.remove(id);
        if (task != null) task.cancelled = true;
    }
    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : new ArrayList<>(tasks.values())) if (t.owner == plugin) cancelTask(t.id);
    }
    public boolean isQueued(int id) { return tasks.containsKey(id) && !tasks.get(id).cancelled; }
    public List<BukkitTask> getPendingTasks() { return new ArrayList<>(tasks.values()); }

    /** Stand-in helper: runs every task due by now, once; tasks scheduled meanwhile wait for the next call. */
    public void runDueTasks() {
        long now = clock.getAsLong();
        List<BukkitTask> due = new ArrayList<>();
        for (BukkitTask t : tasks.values()) if (t.due <= now) due.add(t);
        due.sort(Comparator.comparingLong((BukkitTask t) -> t.due).thenComparingInt(t -> t.id));
        for (BukkitTask t : due) {
            if (t.cancelled) tasks.remove(t.id);
            if (!tasks.containsKey(t.id)) continue;
            if (t.period > 0) t.due = now + t.period; else tasks.remove(t.id);
            try {
                t.task.run();
            } catch (Throwable e) {
                t.owner.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
            }
            if (t.cancelled) tasks.remove(t.id);
        }
    }
}
