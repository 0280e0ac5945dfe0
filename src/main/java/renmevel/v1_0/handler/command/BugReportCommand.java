/*
 * Handles /bug by joining the arguments into one report and passing it to Mailer.send, along with
 * the server name, IP, plugin and Bukkit versions, a reporter name and the online player count. It
 * runs only when the plugin's beta flag is on and the server IP and port match the authorized
 * values. Each failed check returns a numbered refusal. Players get their feedback in chat, and
 * the console gets it through the logger.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.beta.Mailer;
import renmevel.v1_0.engine.FactionSystem;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BugReportCommand implements CommandExecutor {

	FactionSystem plugin;
	
	public BugReportCommand(FactionSystem fs) {
		plugin = fs;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if ( cmd.getName().equalsIgnoreCase("bug") ) {
			
			// The three checks run in this order, and the number in each reply tells which one
			// failed.
			if ( !plugin.BETA_FLAG ) {
				sender.sendMessage(ChatColor.RED + "Server not authorized. (1)");
				return true;
			} 

			if ( !plugin.getServer().getIp().equalsIgnoreCase(plugin.BETA_AUTHORIZED_IP) ) {
				sender.sendMessage(ChatColor.RED + "Server not authorized. (2)");
				return true;
			}

			if ( plugin.getServer().getPort() != plugin.BETA_AUTHORIZED_PORT ) {
				sender.sendMessage(ChatColor.RED + "Server not authorized. (3)");
				return true;
			}

			// Player senders are reported by name; operators get a leading "+" on their name so
			// their reports can be told apart.
			if ( sender instanceof Player ) {
				Player p = (Player)sender;
				if ( p.isOp() ) {
					p.sendMessage(ChatColor.YELLOW + "Reporting bug...");
					// The boolean result of Mailer.send decides between the success reply, which
					// echoes the report, and the failure reply.
					if ( Mailer.send(plugin.getServer().getName(), plugin.getServer().getIp(), plugin.getDescription().getVersion() + "(Running on Bukkit " + plugin.getServer().getVersion() + ")", buildString(args), "+" + p.getName(), plugin.getServer().getOnlinePlayers().length) ) {
						p.sendMessage(ChatColor.YELLOW + "Bug report has been submitted to the developers: (3)");
						p.sendMessage(ChatColor.YELLOW + buildString(args));
					}
					else {
						p.sendMessage(ChatColor.GOLD + "Bug report not sent. (3)");
					}
					return true;
				}
				p.sendMessage(ChatColor.YELLOW + "Reporting bug...");
				if ( Mailer.send(plugin.getServer().getName(), plugin.getServer().getIp(), plugin.getDescription().getVersion() + "(Running on Bukkit " + plugin.getServer().getVersion() + ")", buildString(args), p.getName(), plugin.getServer().getOnlinePlayers().length) ) {
					p.sendMessage(ChatColor.YELLOW + "Bug report has been submitted to the developers: (3)");
					p.sendMessage(ChatColor.YELLOW + buildString(args));
				}
				else {
					p.sendMessage(ChatColor.GOLD + "Bug report not sent. (3)");
				}
				return true;
			}
			
			// Senders that are not players, such as the console, are reported as "SYSTEM" and
			// answered through the logger.
			plugin.log.info("Reporting bug...");
			if ( Mailer.send(plugin.getServer().getName(), plugin.getServer().getIp(), plugin.getDescription().getVersion() + "(Running on Bukkit " + plugin.getServer().getVersion() + ")", buildString(args), "SYSTEM", plugin.getServer().getOnlinePlayers().length) ) {
				plugin.log.info("Bug report has been submitted to the developers: (S3)");
				plugin.log.info(buildString(args));
			}
			else {
				plugin.log.info(ChatColor.GOLD + "Bug report not sent. (S3)");
			}
			return true;
		}
		// Reached only if this executor is called for a command other than "bug"; false makes
		// Bukkit show that command's usage.
		return false;
	}
	
	/**
	 * Joins the arguments with single spaces and trims the leading space; {"chest","lag"} gives
	 * "chest lag", and no arguments give "".
	 */
	private String buildString(String[] args) {
		String ret = "";
		for ( String s : args )
			ret = ret + " " + s;
		return ret.trim();
	}

}
