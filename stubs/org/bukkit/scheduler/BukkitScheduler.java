// Stand-in for the Bukkit API (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	long now;
	List<Runnable> tasks = new ArrayList<Runnable>();
	List<Long> due = new ArrayList<Long>();

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(task);
		due.add(now + delay);
		return tasks.size();
	}

	// Lets n ticks pass, running each task on the tick it is due
	public void tick(long n) {
		for ( long end = now + n; now < end; ) {
			now++;
			for ( int i = 0; i < tasks.size(); i++ )
				if ( due.get(i) == now )
					tasks.get(i).run();
		}
	}

}
