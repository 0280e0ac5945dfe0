/*
 * Runs /unclaim, which releases the chunk a player stands in. The player's rank must meet their
 * faction's UNCLAIM permission level, and their own faction must own the chunk. Release happens at
 * once by setting the controller to 0, with no delay or strength check. War-zone (-1) and
 * sanctuary (-2) chunks are refused, and every other chunk, owned by another faction or by nobody,
 * gets the "not owned" reply.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.engine.FactionSystem;
import renmevel.v1_0.util.Flag;
import renmevel.v1_0.util.SQLManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnclaimCommand implements CommandExecutor {

	FactionSystem plugin;
	
	public UnclaimCommand(FactionSystem plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if ( cmd.getName().equalsIgnoreCase("unclaim") ) {
			// Non-player senders are ignored without a reply, because the chunk comes from the
			// player's location.
			if ( !(sender instanceof Player) ) {
				return true;
			}
			
			Player p = ((Player)sender);
			// Faction 0 is treated as having no faction, the same value used below to mark a chunk
			// as released.
			if ( SQLManager.getFaction(p.getUniqueId()) == 0 ) {
				p.sendMessage(plugin.errPrefix + "You cannot unclaim land if you have no faction.");
				return true;
			}
			
			if ( SQLManager.getFactionRank(p.getUniqueId()) >= SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNCLAIM) ) {
				
				if ( SQLManager.getChunkOwner(p.getLocation().getChunk()) == SQLManager.getFaction(p.getUniqueId()) ) {
					// Writing controller 0 gives the chunk the value that stands for no faction.
					SQLManager.setChunkController(p.getLocation().getChunk(), 0);
					p.sendMessage(plugin.chatPrefix + "Land uncaptured.");
					return true;
				}
				
				if ( SQLManager.getChunkOwner(p.getLocation().getChunk()) == -1 ) { // -1 = war zone
					p.sendMessage(plugin.errPrefix + "This land is a war zone and cannot be captured.");
					return true;
				}
				
				if ( SQLManager.getChunkOwner(p.getLocation().getChunk()) == -2 ) { // -2 = sanctuary
					p.sendMessage(plugin.errPrefix + "This land is a sanctuary and cannot be captured.");
					return true;
				}
				// Reached for chunks held by another faction as well as unowned ones.
				p.sendMessage(plugin.chatPrefix + "This land is not owned.");
				return true;
			}
			// The required level indexes the faction's rank titles to name the lowest rank allowed
			// to unclaim.
			p.sendMessage(plugin.errPrefix + "You need to be a " + SQLManager.getFactionRanks(SQLManager.getFaction(p.getUniqueId()))[SQLManager.getRequiredPermissionLevel(SQLManager.getFaction(p.getUniqueId()), Flag.UNCLAIM)] + " or higher to unclaim land for your faction.");
			return true;
		}
		return false;
	}

}
