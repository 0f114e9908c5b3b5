package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: tasks run on the server's ticks, which the stand-in Server
 * drives. A task's exception is printed and the other tasks still run.
 */
public class BukkitScheduler {

	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;

	/**
	 * Runs the task once, on the next tick
	 */
	public synchronized void runTask(Plugin plugin, Runnable task){
		tasks.add(new Task(task, currentTick + 1, 0));
	}

	/**
	 * Runs the task after delay ticks, then every period ticks
	 */
	public synchronized void runTaskTimer(Plugin plugin, Runnable task, long delay, long period){
		tasks.add(new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
	}

	/**
	 * Runs one tick: every task that is due, in the order they were scheduled. Tasks scheduled
	 * during the tick run on a later one.
	 */
	public void tick(){
		List<Task> due = new ArrayList<Task>();
		synchronized(this){
			currentTick++;
			for(Task task : new ArrayList<Task>(tasks)){
				if(task.next <= currentTick){
					due.add(task);
					if(task.period == 0){
						tasks.remove(task);
					} else {
						task.next += task.period;
					}
				}
			}
		}
		for(Task task : due){
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private static class Task {

		private final Runnable runnable;
		private final long period;
		private long next;

		private Task(Runnable runnable, long next, long period){
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

	}

}
