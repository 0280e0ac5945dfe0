// Stand-in for the Minecraft server (see README).
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	PluginManager pluginManager = new PluginManager();
	BukkitScheduler scheduler = new BukkitScheduler();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	// No address is set
	public String getIp() {
		return "";
	}

	public int getPort() {
		return 25565;
	}

	/**
	 * The name and version here are fixed, while Bukkit's report the running server software.
	 */
	public String getName() {
		return "Stand-in";
	}

	public String getVersion() {
		return "1.7 stand-in";
	}

}
