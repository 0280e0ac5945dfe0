/*
 * Answers the /fs command with the plugin's name and version from its description, after the
 * plugin's chatPrefix; for any other command name, onCommand returns false.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.engine.FactionSystem;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /fs names the plugin and its version.
 */
public class InfoCommand implements CommandExecutor {

	FactionSystem plugin;
	
	public InfoCommand(FactionSystem fs) {
		plugin = fs;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if ( cmd.getName().equalsIgnoreCase("fs") ) {
			sender.sendMessage(plugin.chatPrefix + plugin.getDescription().getName() + " version " + plugin.getDescription().getVersion());
			return true;
		}
		return false;
	}

}
