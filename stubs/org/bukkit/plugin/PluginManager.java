// Stand-in for the Bukkit API (see README).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

	public Plugin plugin; // the enabled plug-in, null once disabled
	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	List<Listener> listeners = new ArrayList<Listener>();

	public void registerEvents(Listener listener, Plugin p) {
		listeners.add(listener);
	}

	// Its listeners and commands no longer run
	public void disablePlugin(Plugin p) {
		if ( p == null || plugin != p )
			return;
		plugin = null;
		listeners.clear();
		commands.clear();
		p.onDisable();
	}

	// Hands the event to each @EventHandler method that takes it, in EventPriority order
	public void callEvent(Object event) throws Exception {
		for ( EventPriority priority : EventPriority.values() )
			for ( Listener l : new ArrayList<Listener>(listeners) )
				for ( Method m : l.getClass().getMethods() ) {
					EventHandler h = m.getAnnotation(EventHandler.class);
					if ( h != null && h.priority() == priority && m.getParameterTypes()[0].isInstance(event) )
						m.invoke(l, event);
				}
	}

}
