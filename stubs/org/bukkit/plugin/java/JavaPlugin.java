// Stand-in for the Bukkit API (see README).
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Subclasses must define onEnable and onDisable here, whereas Bukkit's JavaPlugin supplies empty
 * ones.
 */
public abstract class JavaPlugin implements Plugin {

	PluginDescriptionFile description;
	Server server;

	// Called by the server before onEnable
	public void init(PluginDescriptionFile description, Server server) {
		this.description = description;
		this.server = server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return new File("plugins", description.getName());
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginManager().commands.get(name);
	}

}
