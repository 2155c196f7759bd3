// Stand-in (stubs/, see README): the stand-in server's game clock, behind org.bukkit.scheduler.BukkitScheduler.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/** Repeating tasks that run as game ticks pass, 20 a second. */
public final class StandinScheduler implements BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long tick;
    private int nextId = 1;

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, tick + Math.max(1, delay), Math.max(1, period)));
        return nextId++;
    }

    @Override public void cancelTask(int taskId) { tasks.remove(taskId); }

    void cancelAll() { tasks.clear(); }

    /** Runs the clock on by ticks, each task as it falls due. */
    void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
                Task task = entry.getValue();
                if (task.due > tick || !tasks.containsKey(entry.getKey())) continue;
                task.due += task.period;
                task.runnable.run();
            }
        }
    }
}
