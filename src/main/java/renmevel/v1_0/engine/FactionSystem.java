/*
 * Bukkit plugin entry point: on enable it builds the logger and the chat prefixes, opens the
 * database through SQLManager, then registers three listeners and four command executors. Each
 * listener and executor is handed this instance so it can read the prefixes, the logger and the
 * beta fields. The three static maps are keyed by Integer or UUID and belong to the class, so code
 * can reach them without holding a plugin reference. On disable the database connection is closed.
 * When BETA_FLAG is set, enabling ends with a server address check that can disable the plugin
 * again.
 */
package renmevel.v1_0.engine;

import renmevel.v1_0.handler.chat.FactionChatHandler;
import renmevel.v1_0.handler.command.BugReportCommand;
import renmevel.v1_0.handler.command.ClaimCommand;
import renmevel.v1_0.handler.command.InfoCommand;
import renmevel.v1_0.handler.command.UnclaimCommand;
import renmevel.v1_0.handler.event.PlayerEvents;
import renmevel.v1_0.handler.event.ServerMappingEvent;
import renmevel.v1_0.util.SQLManager;

import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class FactionSystem extends JavaPlugin {

	/**
	 * Assigned only in onEnable, so code that runs before onEnable sees null here; onDisable
	 * relies on this assignment having happened.
	 */
	public Logger log;
	public String logPrefix;
	public String chatPrefix;
	public String errPrefix;
	
	public static HashMap<Integer, String> FactionMOTD = new HashMap<Integer, String>();
	public static HashMap<Integer, Location> FactionRegroup = new HashMap<Integer, Location>();
	public static HashMap<UUID, Integer> FactionInvite = new HashMap<UUID, Integer>();
	
	// BETA BUILD FIELDS
	
	public boolean BETA_FLAG = false;
	public String BETA_AUTHORIZED_IP = "";
	public int BETA_AUTHORIZED_PORT = 0;
	
	@Override
	public void onDisable() {
		try {
			SQLManager.disconnect();
		}
		catch (Exception e) {
			// Disconnect failures are logged and not rethrown, so server shutdown carries on.
			log.severe("SQL Database encountered an error while disconnecting.");
			if ( e.getMessage() != null )
				log.severe("Error: " + e.getMessage());
			if ( e.getCause() != null )
				log.severe("Caused by: " + e.getCause().toString());
		}
	}

	@Override
	public void onEnable() {
		log = Logger.getLogger("Minecraft");
		
		// Name and version are joined with no separator; for example, name "FS" and version "1.0"
		// give "(FS1.0) ".
		logPrefix = "(" + this.getDescription().getName() + this.getDescription().getVersion() + ") ";
		
		chatPrefix = (ChatColor.DARK_BLUE + "[" + ChatColor.BLUE + (this.getDescription().getName()) + ChatColor.DARK_BLUE + "] " + ChatColor.BLUE);
		// Built on chatPrefix, so error lines carry the same tag and then switch to italic blue
		// text.
		errPrefix = chatPrefix + ChatColor.ITALIC + "ERROR: " + ChatColor.BLUE + ChatColor.ITALIC;

		// REGISTER DATABASE HERE

		SQLManager.connect(this);

		// REGISTER EVENT LISTENERS HERE
	
		getServer().getPluginManager().registerEvents(new ServerMappingEvent(this), this);
		getServer().getPluginManager().registerEvents(new PlayerEvents(this), this);
		getServer().getPluginManager().registerEvents(new FactionChatHandler(this), this);
		
		// REGISTER COMMANDS HERE
		
		getCommand("claim").setExecutor(new ClaimCommand(this));
		getCommand("unclaim").setExecutor(new UnclaimCommand(this));
		getCommand("fs").setExecutor(new InfoCommand(this));
		getCommand("bug").setExecutor(new BugReportCommand(this));
		
		// BETA FUNCTIONALITY
		
		if ( BETA_FLAG ) {
			log.info("SERVER IS RUNNING AN EXPERIMENTAL BUILD.");
			// Both values must match for the plugin to stay enabled. The IP is compared ignoring
			// case, and a mismatch in either the IP or the port disables the plugin.
			if ( !getServer().getIp().equalsIgnoreCase(BETA_AUTHORIZED_IP) || getServer().getPort() != BETA_AUTHORIZED_PORT ) {
				log.severe("This server is using a BETA build but is not authorized to do so.");
				// This runs after every listener and command is registered, so disabling tears
				// down a fully started plugin.
				getServer().getPluginManager().disablePlugin(this);
			}
		}
	}

}
