// Stand-in for Bukkit's BukkitRunnable: run by the server's tick loop, at the earliest on the next tick.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private long wait, period;
	private boolean cancelled;

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		this.wait = Math.max(delay, 1);
		this.period = period;
		Bukkit.getServer().schedule(this);
	}

	public void cancel() {
		cancelled = true;
	}

	/** One tick of the server: runs the task when it is due; false once it is cancelled. */
	public boolean tick() {
		if(!cancelled && --wait <= 0) {
			run();
			wait = period;
		}
		return !cancelled;
	}
}
