// Stand-in for Bukkit's scheduler: tasks wait for the ticks the server lets pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final Map<Long, List<Runnable>> tasks = new HashMap<Long, List<Runnable>>();
    private long tick;

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) {
        scheduleSyncDelayedTask(plugin, task, 0);
    }

    /** The task runs delay ticks from now; a delay of 0 runs on the next tick. */
    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.computeIfAbsent(tick + Math.max(1, delay), due -> new ArrayList<Runnable>()).add(task);
    }

    /** Lets one tick pass, running the tasks due on it in the order they were scheduled. */
    public void tick() {
        List<Runnable> due = tasks.remove(++tick);
        if (due != null) {
            for (Runnable task : due) {
                task.run();
            }
        }
    }
}
